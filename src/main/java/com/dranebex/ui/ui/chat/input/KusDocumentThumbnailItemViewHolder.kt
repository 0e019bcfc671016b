/*
 * Shows a picked document as a row built through from() and filled by bind(). The row's remove
 * button hands the same file back to the ThumbnailClickListener.
 */
package com.dranebex.ui.ui.chat.input

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dranebex.ui.R
import com.dranebex.ui.model.KusThumbnailFile
import com.dranebex.ui.utils.helpers.KusFileUtil

/**
 * A picked file, shown above the input by its type's icon, name and size, with its remove button.
 */
internal class KusDocumentThumbnailItemViewHolder private constructor(view: View) : RecyclerView.ViewHolder(view) {

    /**
     * The views are looked up on every bind rather than kept in fields.
     */
    fun bind(data: KusThumbnailFile.Document, clickListener: ThumbnailClickListener) {
        // KusFileUtil chooses the icon from the file's type.
        itemView.findViewById<ImageView>(R.id.file_type)
            .setImageDrawable(KusFileUtil.getFileTypeDrawable(data.fileType, itemView.context))
        itemView.findViewById<TextView>(R.id.file_name).text = data.fileName
        itemView.findViewById<TextView>(R.id.file_size).text = data.displayFileSize
        // Handing data back tells the listener which file to drop; a rebind replaces the click
        // listener, so a recycled row reports its current file.
        itemView.findViewById<View>(R.id.remove).setOnClickListener { clickListener.onRemoveClicked(data) }
    }

    companion object {
        /**
         * With the constructor private, from() is the only way to make this holder; it inflates
         * without attaching, because the list attaches rows itself.
         */
        fun from(parent: ViewGroup) = KusDocumentThumbnailItemViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.kus_item_document_thumbnail, parent, false)
        )
    }
}
