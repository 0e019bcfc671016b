/*
 * Models one displayed part of a chat message, since a message is split into its text, images and
 * attachments. asSplitMessage copies a core message's fields into one part, with the caller
 * choosing the part's id, body and any attachment or image link; the part's kind follows from
 * which of those it is given.
 */
package com.dranebex.ui.model

import com.dranebex.core.models.chat.KusChatAttachment
import com.dranebex.core.models.chat.KusChatMessage
import com.dranebex.core.models.chat.KusChatMessageDirection
import com.dranebex.core.models.chat.KusMessageTemplate
import com.dranebex.core.models.chat.KusUser

/**
 * What a chat message part shows: its text, a linked image or an attachment.
 */
enum class KusUiChatMessageType {
    TEXT,
    IMAGE_LINK,
    ATTACHMENT
}

/**
 * One shown part of a chat message (a message splits into its text, images and attachments).
 */
data class KusSplitChatMessage(
    val id: String,
    val messageId: String,
    val body: String?,
    val direction: KusChatMessageDirection,
    val createdAt: Long,
    val importedAt: Long?,
    val type: KusUiChatMessageType,
    val template: KusMessageTemplate?,
    val attachment: KusChatAttachment?,
    val imageUrl: String?,
    val sentByUser: KusUser?,
    val conversationId: String?,
    val pubnubTimetoken: Long?
)

/**
 * The part keeps the source message's id in messageId, so several parts can point back to one
 * message. A missing createdAt becomes 0L.
 */
internal fun KusChatMessage.asSplitMessage(
    id: String,
    body: String?,
    attachment: KusChatAttachment? = null,
    sentByUser: KusUser? = null,
    imageUrl: String? = null
) = KusSplitChatMessage(
    id = id,
    messageId = this.id,
    body = body,
    direction = direction,
    createdAt = createdAt ?: 0L,
    importedAt = importedAt,
    type = when {
        /**
         * An attachment takes precedence over an image link: with both given, the part is
         * ATTACHMENT; with neither given, it is TEXT.
         */
        attachment != null -> KusUiChatMessageType.ATTACHMENT
        imageUrl != null -> KusUiChatMessageType.IMAGE_LINK
        else -> KusUiChatMessageType.TEXT
    },
    template = template,
    attachment = attachment,
    imageUrl = imageUrl,
    sentByUser = sentByUser,
    conversationId = conversationId,
    pubnubTimetoken = pubnubTimetoken
)
