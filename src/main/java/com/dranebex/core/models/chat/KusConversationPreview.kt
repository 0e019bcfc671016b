package com.dranebex.core.models.chat

/**
 * What the conversation list shows of the last message.
 */
sealed class KusConversationPreview

data class TextPreview(val text: String) : KusConversationPreview()

data class AttachmentPreview(val direction: KusChatMessageDirection) : KusConversationPreview()
