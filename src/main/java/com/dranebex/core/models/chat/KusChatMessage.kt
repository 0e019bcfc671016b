package com.dranebex.core.models.chat

/**
 * A chat message. The sender, attachments and conversation id are filled in after it is read. A
 * template (quick replies, deflections...) is not read from the wire: none of its kinds is
 * written yet.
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
    @Transient val template: KusMessageTemplate? = null,
    var conversationId: String? = null,
    @Transient var sentByUser: KusUser? = null,
    @Transient var attachments: List<KusChatAttachment>? = null
)
