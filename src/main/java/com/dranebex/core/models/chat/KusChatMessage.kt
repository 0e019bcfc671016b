package com.dranebex.core.models.chat

/**
 * A chat message. The sender, attachments and conversation id are filled in after it is read. Of
 * the templates (quick replies, lists, deflections...), quick replies and lists are read from the wire; the other
 * kinds are not written yet.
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
    val template: KusMessageTemplate? = null,
    var conversationId: String? = null,
    @Transient var sentByUser: KusUser? = null,
    @Transient var attachments: List<KusChatAttachment>? = null
)
