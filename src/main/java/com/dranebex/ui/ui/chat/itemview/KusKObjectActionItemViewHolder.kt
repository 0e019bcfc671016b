/*
 * Renders one action card in the chat: a markdown title, an optional markdown description and an
 * optional remote image, with a tap on the whole card passing the action to the listener. bind()
 * sets each part and shows or removes the optional views, while glideImageListener falls back to
 * the placeholder if the image fails to load.
 */
package com.dranebex.ui.ui.chat.itemview

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.dranebex.core.models.chat.KusKObjectAction
import com.dranebex.ui.R
import com.dranebex.ui.databinding.KusItemKobjectActionBinding
import com.dranebex.ui.model.QuickReplyClickListener
import com.dranebex.ui.utils.extensions.ellipsizeSpannableTextView
import com.dranebex.ui.utils.extensions.remove
import com.dranebex.ui.utils.extensions.show
import io.noties.markwon.Markwon
import io.noties.markwon.SoftBreakAddsNewLinePlugin

internal class KusKObjectActionItemViewHolder private constructor(
    val binding: KusItemKobjectActionBinding
) : RecyclerView.ViewHolder(binding.root) {

    fun bind(data: KusKObjectAction, clickListener: QuickReplyClickListener) {
        // The renderer is built on every bind; a soft break in the markdown shows as a new line.
        val markwon = Markwon.builder(itemView.context).usePlugin(SoftBreakAddsNewLinePlugin.create()).build()
        binding.actionTitle.ellipsizeSpannableTextView()
        markwon.setMarkdown(binding.actionTitle, data.titleText.trim())
        val detailsText = data.detailsText
        // Only a non-null, non-empty description is rendered; otherwise the view is removed so a
        // recycled holder does not keep an earlier item's text.
        if (!detailsText.isNullOrEmpty()) {
            binding.actionDescription.ellipsizeSpannableTextView()
            markwon.setMarkdown(binding.actionDescription, data.detailsText?.trim() ?: "")
            binding.actionDescription.show()
        } else {
            binding.actionDescription.remove()
        }
        val imageUrl = data.imageUrl
        if (!imageUrl.isNullOrEmpty()) {
            binding.actionImage.show()
            // Glide shows the placeholder while loading and scales the image with a centre crop.
            Glide
                .with(binding.actionImage)
                .load(data.imageUrl)
                .placeholder(R.drawable.ic_kus_image_placeholder)
                .apply(RequestOptions().centerCrop())
                .listener(glideImageListener)
                .into(binding.actionImage)
        } else {
            binding.actionImage.remove()
        }

        // The whole card is the tap target, and the full action object goes to
        // kObjectActionSelected.
        binding.root.setOnClickListener { onActionClick(clickListener, data, it) }
    }

    /**
     * Created with the holder and shared by every bind; it reads binding, which is already set as
     * a constructor property.
     */
    private val glideImageListener = object : RequestListener<Drawable> {
        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
            // Returning false lets Glide go on with its own failure handling on the target after
            // the placeholder is set.
            binding.actionImage.setImageResource(R.drawable.ic_kus_image_placeholder)
            return false
        }

        override fun onResourceReady(
            resource: Drawable,
            model: Any,
            target: Target<Drawable>?,
            dataSource: DataSource,
            isFirstResource: Boolean
        ): Boolean {
            // Returning false leaves Glide to put the loaded drawable into the view as usual.
            return false
        }
    }

    companion object {
        private fun onActionClick(clickListener: QuickReplyClickListener, data: KusKObjectAction, it: View) {
            clickListener.kObjectActionSelected(data)
        }

        fun from(parent: ViewGroup): KusKObjectActionItemViewHolder {
            return KusKObjectActionItemViewHolder(
                KusItemKobjectActionBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            )
        }
    }
}
