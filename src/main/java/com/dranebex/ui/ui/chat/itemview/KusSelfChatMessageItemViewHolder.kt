/*
 * Renders one chat message sent by the local user as a RecyclerView row, showing a Markdown text
 * bubble, a document attachment row, or an image loaded with Glide. `bind` picks the content path
 * from the message type, then sets the timestamp and finally applies the delivery state. Holders
 * are recycled, so each content path shows or removes the views the other paths use and resets the
 * attachment background. The attachment bubble's original background is saved when the holder is
 * built, so the image path can put it back after the document path has replaced it. Instances are
 * made through the companion `from` factory.
 */
package com.dranebex.ui.ui.chat.itemview


import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.format.Formatter
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import io.noties.markwon.Markwon
import com.dranebex.ui.R
import com.dranebex.ui.databinding.KusItemSelfChatMessageBinding
import com.dranebex.ui.model.ChatMessageItemListener
import com.dranebex.ui.model.KusUIChatMessage
import com.dranebex.ui.model.KusUIChatMessageState
import com.dranebex.ui.model.KusUiChatMessageType
import com.dranebex.ui.utils.extensions.getColorFromAttr
import com.dranebex.ui.utils.extensions.asMessageTimestampText
import com.dranebex.ui.utils.extensions.show
import com.dranebex.ui.utils.extensions.remove
import com.dranebex.ui.utils.helpers.KusFileUtil

internal class KusSelfChatMessageItemViewHolder private constructor(
    val binding: KusItemSelfChatMessageBinding,
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * Read once, before any bind runs. `showDocumentAttachmentLayout` overwrites this background,
     * so a recycled holder needs this saved copy to restore it.
     */
    private val defaultAttachmentBackground: Drawable? = binding.attachmentLayout.root.background

    private fun hideAttachmentLayout() {
        with(binding) {
            tvMessageSelf.show()
            attachmentLayout.root.remove()
        }
    }

    private fun showAttachmentLayout() {
        with(binding) {
            tvMessageSelf.remove()
            attachmentLayout.root.show()
        }
    }

    private fun showDocumentAttachmentLayout() {
        showAttachmentLayout()

        with(binding.attachmentLayout) {
            // Document Layout
            tvAttachmentNameSelf.show()
            // OR keeps the existing paint flags and only adds underlining, so applying it again on
            // every bind changes nothing.
            tvAttachmentNameSelf.paintFlags = tvAttachmentNameSelf.paintFlags or Paint.UNDERLINE_TEXT_FLAG
            ivAttachmentType.show()

            // Image Placeholder Layout
            imageAttachmentLayout.remove()

            root.setBackgroundResource(R.drawable.kus_self_chat_message_bubble)
        }
    }

    private fun showImageAttachmentLayout() {
        showAttachmentLayout()

        with(binding.attachmentLayout) {
            // Document Layout
            tvAttachmentNameSelf.remove()
            ivAttachmentType.remove()

            // Image Placeholder Layout
            imageAttachmentLayout.show()

            // Undoes the bubble background that the document path may have set on this recycled
            // row.
            root.background = defaultAttachmentBackground
        }
    }

    private fun updateAttachmentDetailsForMessage(
        data: KusUIChatMessage.SelfChatMessage,
        clickListener: ChatMessageItemListener,
    ) {
        // An attachment-type message with no attachment data gets no content update here.
        val attachment = data.attachment ?: return

        // The prefix check is case-sensitive. For example, "image/png" takes the image path, while
        // "IMAGE/PNG" or "application/pdf" fall through to the document row.
        if (attachment.contentType.startsWith(prefix = "image", ignoreCase = false)) {
            // Image attachments share the IMAGE_LINK loader, using the attachment link as the URL.
            updateImageForMessage(imageUrl = attachment.link, clickListener = clickListener)
            return
        }

        showDocumentAttachmentLayout()
        with(binding.attachmentLayout) {
            ivAttachmentType.setImageDrawable(
                KusFileUtil.getFileTypeDrawable(attachment.contentType, itemView.context),
            )
            // Only the self name view is used in this bubble, so the other name view is hidden.
            tvAttachmentNameOther.remove()
            tvAttachmentNameSelf.show()
            tvAttachmentNameSelf.text = attachment.name.trim()

            // The listener receives the whole message rather than only its link.
            tvAttachmentNameSelf.setOnClickListener {
                clickListener.onAttachmentClicked(data)
            }
        }
    }

    private fun updateImageForMessage(imageUrl: String?, clickListener: ChatMessageItemListener) {
        showImageAttachmentLayout()

        // Glide ties the request to this view's lifecycle. Calling into() on the same ImageView
        // cancels any earlier request for it, so a recycled row cannot show a stale image.
        Glide.with(binding.root)
            .load(imageUrl)
            .error(R.drawable.ic_kus_error_outline)
            .placeholder(R.drawable.ic_kus_image_placeholder)
            .apply(RequestOptions().transform(RoundedCorners(30)))
            .listener(object : RequestListener<Drawable> {
                override fun onResourceReady(
                    resource: Drawable,
                    model: Any,
                    target: Target<Drawable>?,
                    dataSource: DataSource,
                    isFirstResource: Boolean,
                ): Boolean {
                    // After a successful load, the image fills the frame cropped, and the
                    // placeholder backdrop is cleared.
                    with(binding.attachmentLayout) {
                        imageAttachment.scaleType = ImageView.ScaleType.CENTER_CROP
                        imageAttachmentLayout.setBackgroundColor(Color.TRANSPARENT)
                    }
                    // Returning false tells Glide the listener did not consume the event, so Glide
                    // still sets the drawable on the target.
                    return false
                }

                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>,
                    isFirstResource: Boolean,
                ): Boolean {
                    with(binding.attachmentLayout) {
                        // On failure, the error icon stays centered at its own size on a
                        // surface-variant backdrop.
                        imageAttachment.scaleType = ImageView.ScaleType.CENTER
                        imageAttachmentLayout.setBackgroundColor(
                            itemView.context.getColorFromAttr(attr = R.attr.kusColorSurfaceVariant),
                        )
                    }
                    // As above, returning false lets Glide show the error drawable itself.
                    return false
                }
            })
            .into(binding.attachmentLayout.imageAttachment)

        // The click passes the URL as given, which may be null.
        binding.attachmentLayout.imageAttachment.setOnClickListener {
            clickListener.onImageClicked(imageUrl)
        }
    }

    private fun updateTextForMessage(
        data: KusUIChatMessage.SelfChatMessage,
        clickListener: ChatMessageItemListener,
    ) {
        hideAttachmentLayout()

        // Trims the text, then renders it as Markdown into the TextView.
        data.message?.trim()?.let {
            Markwon.create(itemView.context).setMarkdown(binding.tvMessageSelf, it)
        }

        // Read after Markdown rendering, so a long press reports the displayed text, not the raw
        // markup.
        val renderedText = binding.tvMessageSelf.text.toString()
        // This flag is shared by the long-click and touch listeners below. It is created fresh on
        // each bind, so no state from an earlier message carries over.
        var isLongClick = false
        binding.tvMessageSelf.setOnLongClickListener {
            clickListener.onTextLongClicked(renderedText)
            isLongClick = true
            // Returning true consumes the long press, so no click follows it.
            true
        }
        // Consume the release that ends a long click so it is not handled as a normal touch
        binding.tvMessageSelf.setOnTouchListener { view, event ->
            if (event.action == MotionEvent.ACTION_UP && isLongClick) {
                // Cleared here so the next gesture starts unflagged.
                isLongClick = false
                return@setOnTouchListener true
            }
            // A new press clears any flag left over from a long press that ended with a cancel
            // instead of a release.
            if (event.action == MotionEvent.ACTION_DOWN) {
                isLongClick = false
            }
            // Every other event goes to the view's own handling, which is what detects the long
            // press and fires the listener above.
            view.onTouchEvent(event)
        }
    }

    /**
     * Sets content first, then the timestamp, then state opacity. Unknown types leave the content
     * views as they were.
     */
    fun bind(data: KusUIChatMessage.SelfChatMessage, clickListener: ChatMessageItemListener) {
        when (data.type) {
            KusUiChatMessageType.TEXT -> updateTextForMessage(data, clickListener)
            KusUiChatMessageType.ATTACHMENT -> updateAttachmentDetailsForMessage(data, clickListener)
            // For IMAGE_LINK messages, the message text itself is the image URL.
            KusUiChatMessageType.IMAGE_LINK -> updateImageForMessage(data.message, clickListener)
            else -> {
                /* NO-OP */
            }
        }

        // A row with no creation time hides the timestamp entirely.
        data.createdAt?.let {
            binding.tvTimestamp.show()

            // Attachment rows prefix the time with the file size and a bullet separator. A missing
            // attachment formats as zero bytes.
            val timestampText = if (data.type == KusUiChatMessageType.ATTACHMENT) {
                "${
                    Formatter.formatFileSize(
                        itemView.context,
                        data.attachment?.contentLength ?: 0,
                    )
                } • ${it.asMessageTimestampText(itemView.context)}"
            } else {
                it.asMessageTimestampText(itemView.context)
            }
            binding.tvTimestamp.text = timestampText
        } ?: binding.tvTimestamp.remove()

        // Alpha is set on both the text view and the attachment layout, whichever is visible, so a
        // recycled row never keeps dimming from another message.
        when (data.state) {
            KusUIChatMessageState.SENDING -> {
                binding.tvErrorMessage.remove()
                binding.tvMessageSelf.alpha = 0.5f
                binding.attachmentLayout.root.alpha = 0.5f
            }

            KusUIChatMessageState.SENT -> {
                binding.tvErrorMessage.remove()
                binding.tvMessageSelf.alpha = 1f
                binding.attachmentLayout.root.alpha = 1f
            }

            KusUIChatMessageState.FAILED -> {
                binding.tvErrorMessage.show()

                binding.tvErrorMessage.setOnClickListener {
                    // Hands the whole message to the listener so it can be resent.
                    clickListener.onRetryClicked(data)
                }

                binding.tvMessageSelf.alpha = 0.5f
                binding.attachmentLayout.root.alpha = 0.5f
            }

            else -> {
                /* NO-OP */
            }
        }
    }

    companion object {

        /**
         * Inflated with attachToRoot false because RecyclerView attaches the row itself.
         */
        fun from(parent: ViewGroup): KusSelfChatMessageItemViewHolder {
            val binding = KusItemSelfChatMessageBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false,
            )
            return KusSelfChatMessageItemViewHolder(binding)
        }
    }
}
