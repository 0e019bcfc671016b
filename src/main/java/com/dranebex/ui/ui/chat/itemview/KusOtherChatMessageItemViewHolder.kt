/*
 * Renders a message from another chat participant into one RecyclerView row: bind chooses text,
 * image-link or attachment rendering from the message type, then sets the timestamp line, the
 * AI-generated label and the avatar. The message text and the attachment block share one bubble
 * area, so each rendering path first switches which of them is visible and, for attachments,
 * whether the document or the image sub-layout shows. Recycled holders keep earlier state, so the
 * text, image and document paths set the visibility, background and listeners they rely on.
 * Instances come only from the from factory, since the constructor is private.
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
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.GlideException
import com.dranebex.ui.R
import com.dranebex.ui.databinding.KusItemOtherChatMessageBinding
import com.dranebex.ui.model.ChatMessageItemListener
import com.dranebex.ui.model.KusUIChatMessage
import com.dranebex.ui.model.KusUiChatMessageType
import com.dranebex.ui.utils.extensions.asMessageTimestampText
import com.dranebex.ui.utils.extensions.getColorFromAttr
import com.dranebex.ui.utils.extensions.hide
import com.dranebex.ui.utils.extensions.remove
import com.dranebex.ui.utils.extensions.show
import com.dranebex.ui.utils.helpers.KusFileUtil
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import io.noties.markwon.Markwon
import io.noties.markwon.SoftBreakAddsNewLinePlugin

internal class KusOtherChatMessageItemViewHolder private constructor(val binding: KusItemOtherChatMessageBinding) :
    RecyclerView.ViewHolder(binding.root) {

    /**
     * Captured once at construction so the image path can restore the original background after
     * the document path has swapped in the bubble drawable on a recycled holder.
     */
    private val defaultAttachmentBackground: Drawable? = binding.attachmentLayout.root.background

    private fun hideAttachmentLayout() {
        binding.apply {
            tvMessage.show()
            attachmentLayout.root.remove()
        }
    }

    private fun showAttachmentLayout() {
        binding.apply {
            tvMessage.remove()
            attachmentLayout.root.show()
        }
    }

    /**
     * Document attachments show an underlined name and a file-type icon inside the other-party
     * bubble drawable; the underline flag is OR-ed in, so the name keeps its other paint flags
     * across rebinds.
     */
    private fun showDocumentAttachmentLayout() {
        showAttachmentLayout()
        binding.attachmentLayout.apply {
            tvAttachmentNameOther.show()
            tvAttachmentNameOther.paintFlags =
                tvAttachmentNameOther.paintFlags or Paint.UNDERLINE_TEXT_FLAG
            ivAttachmentType.show()
            imageAttachmentLayout.remove()
            root.setBackgroundResource(R.drawable.kus_other_chat_message_bubble)
        }
    }

    private fun showImageAttachmentLayout() {
        showAttachmentLayout()
        binding.attachmentLayout.apply {
            tvAttachmentNameOther.remove()
            ivAttachmentType.remove()
            imageAttachmentLayout.show()
            root.background = defaultAttachmentBackground
        }
    }

    /**
     * Renders the trimmed message as Markdown, where SoftBreakAddsNewLinePlugin makes single line
     * breaks visible. A null message leaves the previous text in place on a recycled holder.
     */
    private fun updateTextForMessage(
        data: KusUIChatMessage.OtherChatMessage,
        clickListener: ChatMessageItemListener,
    ) {
        hideAttachmentLayout()
        binding.apply {
            // Shared by the two listeners below: the long-click listener sets it, and the touch
            // listener clears it on the next press or after swallowing the release.
            var isLongClick = false
            data.message?.trim()?.let {
                Markwon.builder(root.context).apply {
                    usePlugin(SoftBreakAddsNewLinePlugin.create())
                }.build().setMarkdown(tvMessage, it)
            }
            // Read after setMarkdown, so the long-click callback gets the displayed text rather
            // than the Markdown source.
            val renderedText = this.tvMessage.text.toString()
            this.tvMessage.setOnLongClickListener {
                clickListener.onTextLongClicked(text = renderedText)
                isLongClick = true
                return@setOnLongClickListener true
            }
            // Consume the release that ends a long click so it does not also act as a tap
            this.tvMessage.setOnTouchListener { view, motionEvent ->
                if (motionEvent.action == MotionEvent.ACTION_UP) {
                    if (isLongClick) {
                        isLongClick = false
                        return@setOnTouchListener true
                    }
                }
                // A new press starts clean, so a flag left from an earlier gesture cannot swallow
                // a later ordinary tap.
                if (motionEvent.action == MotionEvent.ACTION_DOWN) {
                    isLongClick = false
                }
                // Other events go to the view's own handling, which is what still detects the long
                // press.
                return@setOnTouchListener view.onTouchEvent(motionEvent)
            }
        }
    }

    private fun updateImageForMessage(imageUrl: String?, clickListener: ChatMessageItemListener) {
        showImageAttachmentLayout()
        // Shows a placeholder while loading and an error icon on failure, with corners rounded by
        // RoundedCorners(30). Tapping the image passes the same URL, possibly null, to the
        // listener.
        Glide.with(binding.root)
            .load(imageUrl)
            .error(R.drawable.ic_kus_error_outline)
            .placeholder(R.drawable.ic_kus_image_placeholder)
            .apply(RequestOptions().transform(RoundedCorners(30)))
            .listener(object : RequestListener<Drawable> {
                // A loaded image fills and crops the slot and drops the background colour;
                // returning false lets Glide still place the drawable into the target.
                override fun onResourceReady(
                    resource: Drawable,
                    model: Any,
                    target: Target<Drawable>?,
                    dataSource: DataSource,
                    isFirstResource: Boolean,
                ): Boolean {
                    binding.attachmentLayout.apply {
                        imageAttachment.scaleType = ImageView.ScaleType.CENTER_CROP
                        imageAttachmentLayout.setBackgroundColor(Color.TRANSPARENT)
                    }
                    return false
                }

                // On failure the error icon is centred without scaling on the surface-variant
                // colour; returning false leaves Glide to show the error drawable.
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>,
                    isFirstResource: Boolean,
                ): Boolean {
                    binding.attachmentLayout.apply {
                        imageAttachment.scaleType = ImageView.ScaleType.CENTER
                        imageAttachmentLayout.setBackgroundColor(
                            itemView.context.getColorFromAttr(
                                R.attr.kusColorSurfaceVariant
                            )
                        )
                    }
                    return false
                }

            }).into(binding.attachmentLayout.imageAttachment)
        binding.attachmentLayout.imageAttachment.setOnClickListener {
            clickListener.onImageClicked(imageUrl)
        }
    }

    /**
     * Content types that start with "image" are shown inline through the image path using the
     * attachment link; any other type becomes a document row whose icon is picked from the content
     * type. A null attachment leaves the layout as the previous bind left it.
     */
    private fun updateAttachmentDetailsForMessage(
        data: KusUIChatMessage.OtherChatMessage,
        clickListener: ChatMessageItemListener,
    ) {
        data.attachment?.let { attachment ->
            if (attachment.contentType.startsWith("image")) {
                updateImageForMessage(attachment.link, clickListener)
            } else {
                showDocumentAttachmentLayout()
                binding.attachmentLayout.apply {
                    ivAttachmentType.setImageDrawable(
                        KusFileUtil.getFileTypeDrawable(
                            attachment.contentType, itemView.context
                        )
                    )
                    // The attachment layout also holds the self-side name view, which this side
                    // keeps removed.
                    tvAttachmentNameSelf.remove()
                    tvAttachmentNameOther.show()
                    tvAttachmentNameOther.text = attachment.name.trim()
                    tvAttachmentNameOther.setOnClickListener {
                        clickListener.onAttachmentClicked(data)
                    }
                }
            }
        }
    }

    fun bind(
        data: KusUIChatMessage.OtherChatMessage,
        clickListener: ChatMessageItemListener,
        lifecycleOwner: LifecycleOwner
    ) {
        // Types other than these three leave the content views untouched, so they keep whatever
        // the recycled holder last showed.
        when (data.type) {
            KusUiChatMessageType.TEXT -> {
                updateTextForMessage(data, clickListener)
            }

            KusUiChatMessageType.IMAGE_LINK -> {
                updateImageForMessage(data.message, clickListener)
            }

            KusUiChatMessageType.ATTACHMENT -> {
                updateAttachmentDetailsForMessage(data, clickListener)
            }

            else -> {
                // do nothing
            }
        }
        // Without a creation time both the timestamp and the AI label are removed. With one,
        // attachments prefix the formatted size, so a contentLength of 1500 gives something like
        // "1.5 kB • " followed by the time, and a missing attachment counts as 0 bytes.
        if (data.createdAt != null) {
            binding.tvTimestamp.show()
            binding.tvTimestamp.text = when (data.type) {
                KusUiChatMessageType.ATTACHMENT -> {
                    "${
                        Formatter.formatFileSize(
                            itemView.context,
                            data.attachment?.contentLength ?: 0L
                        )
                    } \u2022 ${data.createdAt?.asMessageTimestampText(itemView.context)}"
                }

                else -> data.createdAt?.asMessageTimestampText(itemView.context)
            }
            if (data.isAiResponse) binding.textAiGenerated.show() else binding.textAiGenerated.remove()
        } else {
            binding.tvTimestamp.remove()
            binding.textAiGenerated.remove()
        }
        // A message with no user hides the avatar; otherwise the avatar gets the user's display
        // name and avatar URL.
        data.user?.let {
            binding.agentAvatar.show()
            binding.agentAvatar.setAvatarView(it.displayName, it.avatarUrl)
        } ?: binding.agentAvatar.hide()
    }

    companion object {
        /**
         * Inflates with attachToParent false because RecyclerView attaches the item view itself.
         */
        fun from(parent: ViewGroup): KusOtherChatMessageItemViewHolder {
            val view = KusItemOtherChatMessageBinding.inflate(
                LayoutInflater.from(
                    parent.context
                ),
                parent,
                false
            )
            return KusOtherChatMessageItemViewHolder(
                view
            )
        }
    }
}
