/*
 * Shows a picked image as a small row: from() inflates it, and bind() sets the image and wires the
 * remove button to report that image.
 */
package com.dranebex.ui.ui.chat.input

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.dranebex.ui.R
import com.dranebex.ui.model.KusThumbnailFile

/**
 * A picked image, shown small above the input, with its remove button.
 */
internal class KusImageThumbnailItemViewHolder private constructor(view: View) : RecyclerView.ViewHolder(view) {

    fun bind(data: KusThumbnailFile.Image, clickListener: ThumbnailClickListener) {
        // Shows the bitmap the model already holds; nothing is loaded here.
        itemView.findViewById<ImageView>(R.id.thumbnail).setImageBitmap(data.bitmap)
        // A rebind replaces the listener, so a recycled row always reports the image it currently
        // shows.
        itemView.findViewById<View>(R.id.remove).setOnClickListener { clickListener.onRemoveClicked(data) }
    }

    companion object {
        fun from(parent: ViewGroup) = KusImageThumbnailItemViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.kus_item_image_thumbnail, parent, false)
        )
    }
}
