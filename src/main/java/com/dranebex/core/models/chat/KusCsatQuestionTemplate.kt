package com.dranebex.core.models.chat

/**
 * The base of a survey question; questionType names its kind.
 */
abstract class KusCsatQuestionTemplate(val questionType: String) {
    abstract val id: String
}

enum class KusCsatQuestionTemplateType(val value: String) {
    TEXT("text"),
    RADIO("radio"),
    CHECKBOX("checkbox")
}
