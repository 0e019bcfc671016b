package com.dranebex.core.models.chat

/**
 * What the conversation list shows of the last message.
 */
sealed class KusConversationPreview {
    /** The agent who sent the message, when an agent did. */
    abstract val sentBy: KusUser?
}

data class TextPreview(val text: String, override val sentBy: KusUser? = null) : KusConversationPreview()

data class AttachmentPreview(
    val direction: KusChatMessageDirection,
    override val sentBy: KusUser? = null,
) : KusConversationPreview()
