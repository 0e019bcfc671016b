package com.dranebex.core.models.chat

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
