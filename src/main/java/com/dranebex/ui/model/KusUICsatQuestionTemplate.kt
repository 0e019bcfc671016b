package com.dranebex.ui.model

import com.dranebex.core.models.chat.KusCsatCheckboxTemplate
import com.dranebex.core.models.chat.KusCsatQuestionTemplate
import com.dranebex.core.models.chat.KusCsatRadioTemplate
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

/**
 * A question with the customer's answer so far: a radio question's the value of the option picked, a
 * checkbox question's those of the options picked, joined by commas. A kind not known gives null.
 */
internal fun KusCsatQuestionTemplate.asUIModel(answer: KusSatisfactionAnswer?): KusUICsatQuestionTemplate? =
    when (this) {
        is KusCsatTextTemplate -> KusUICsatTextTemplate(id, prompt, isRequired, answer?.answer)
        is KusCsatRadioTemplate -> options.map { KusUICsatOption(it.label, it.value) }.let { shown ->
            val picked = shown.firstOrNull { it.rawValue == answer?.answer }
            KusUICsatRadioTemplate(id, prompt, isRequired, shown, picked?.value, picked?.rawValue)
        }
        is KusCsatCheckboxTemplate -> options.map { KusUICsatOption(it.label, it.value) }.let { shown ->
            val picked = shown.filter { it.rawValue in answer?.answer?.split(",").orEmpty() }
            val (labels, values) = picked.map { it.value } to picked.map { it.rawValue }
            KusUICsatCheckboxTemplate(id, prompt, isRequired, shown, labels, values)
        }
        else -> null
    }
