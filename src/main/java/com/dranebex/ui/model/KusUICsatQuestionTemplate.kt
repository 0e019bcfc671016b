package com.dranebex.ui.model

import com.dranebex.core.models.chat.KusCsatTextTemplate
import com.dranebex.core.models.chat.KusSatisfactionAnswer

/**
 * A question of a survey's form as the form sheet shows it, with the customer's answer so far.
 * A required question without an answer keeps the form from being sent.
 */
internal sealed class KusUICsatQuestionTemplate {
    abstract val questionId: String
    abstract val prompt: String
    abstract val isRequired: Boolean
    abstract val isMandatory: Boolean

    abstract fun convertToAnswer(): KusSatisfactionAnswer
}

internal data class KusUICsatTextTemplate(
    override val questionId: String,
    override val prompt: String,
    override val isRequired: Boolean,
    val value: String?
) : KusUICsatQuestionTemplate() {
    override val isMandatory get() = isRequired && value.isNullOrBlank()

    override fun convertToAnswer() = KusSatisfactionAnswer(questionId, value)
}

/**
 * One option of a question: the text shown and the value sent.
 */
internal data class KusUICsatOption(val value: String, val rawValue: String)

internal data class KusUICsatRadioTemplate(
    override val questionId: String,
    override val prompt: String,
    override val isRequired: Boolean,
    val options: List<KusUICsatOption>,
    val value: String? = null,
    val rawValue: String? = null
) : KusUICsatQuestionTemplate() {
    override val isMandatory get() = isRequired && rawValue == null

    override fun convertToAnswer() = KusSatisfactionAnswer(questionId, rawValue)
}

internal data class KusUICsatCheckboxTemplate(
    override val questionId: String,
    override val prompt: String,
    override val isRequired: Boolean,
    val options: List<KusUICsatOption>,
    val selections: List<String>? = null,
    val selectionsRaw: List<String>? = null
) : KusUICsatQuestionTemplate() {
    override val isMandatory get() = isRequired && selectionsRaw.isNullOrEmpty()

    override fun convertToAnswer() = KusSatisfactionAnswer(questionId, selectionsRaw?.joinToString(","))
}

internal fun KusCsatTextTemplate.asUIModel(answer: KusSatisfactionAnswer?): KusUICsatQuestionTemplate =
    KusUICsatTextTemplate(id, prompt, isRequired, answer?.answer)
