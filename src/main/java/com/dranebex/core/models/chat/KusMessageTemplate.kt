package com.dranebex.core.models.chat

import com.dranebex.core.models.kb.KusKbArticle

/**
 * The base class of the supported chat custom message template model.
 */
sealed class KusMessageTemplate(
    val templateType: String,
    @Transient var id: String = "",
    var meta: KusMessageTemplateMetaData? = null
) {
    abstract val messageBody: String
    abstract val messageActions: Any?
}

/**
 * Replies offered under a message; the one picked is sent as the customer's answer.
 */
data class KusQuickRepliesTemplate(
    override val messageBody: String,
    override val messageActions: List<KusMessageAction>
) : KusMessageTemplate(KusMessageTemplateType.QUICK_REPLY.value)

/**
 * Actions offered as a list of cards under a message; the one picked is sent as the customer's
 * answer.
 */
data class KusListTemplate(
    override val messageBody: String,
    override val messageActions: List<KusKObjectAction>
) : KusMessageTemplate(KusMessageTemplateType.LIST.value)

/**
 * One card of a list: its title, details and image, and the value sent when it is picked.
 */
data class KusKObjectAction(val titleText: String, val detailsText: String?, val imageUrl: String?, val value: String)

/**
 * An answer that offers knowledge base articles (a deflection).
 */
data class KusDeflectionTemplate(
    override val messageBody: String,
    override val messageActions: List<KusKbArticle>
) : KusMessageTemplate(KusMessageTemplateType.DEFLECTION.value)

/**
 * A multi-level list: its tree of choices, the one picked sent as the customer's answer.
 */
data class KusMllTemplate(
    override val messageBody: String,
    override val messageActions: KusMLLChild
) : KusMessageTemplate(KusMessageTemplateType.MLL.value)
