package com.dranebex.core.models.chat

/**
 * A chat message. The sender, attachments and conversation id are filled in after it is read.
 */
data class KusChatMessage(
    val id: String,
    val body: String? = null,
    val direction: KusChatMessageDirection = KusChatMessageDirection.CUSTOMER,
    val createdAt: Long? = null,
    val importedAt: Long? = null,
    val sentById: String? = null,
    val attachmentIds: List<String>? = null,
    val pubnubTimetoken: Long? = null,
    var conversationId: String? = null,
    @Transient var sentByUser: KusUser? = null,
    @Transient var attachments: List<KusChatAttachment>? = null
)
