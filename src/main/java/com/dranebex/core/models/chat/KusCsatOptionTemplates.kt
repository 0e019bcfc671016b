package com.dranebex.core.models.chat

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * One option of a survey question: the text shown and the value sent.
 */
@Parcelize
data class KusCsatOption(val label: String, val value: String) : Parcelable

/**
 * A survey question answered by picking one of its options.
 */
@Parcelize
data class KusCsatRadioTemplate(
    override val id: String,
    val prompt: String,
    val isRequired: Boolean,
    val options: List<KusCsatOption>
) : KusCsatQuestionTemplate(KusCsatQuestionTemplateType.RADIO.value), Parcelable

/**
 * A survey question answered by picking any of its options; their values are sent joined by commas.
 */
@Parcelize
data class KusCsatCheckboxTemplate(
    override val id: String,
    val prompt: String,
    val isRequired: Boolean,
    val options: List<KusCsatOption>
) : KusCsatQuestionTemplate(KusCsatQuestionTemplateType.CHECKBOX.value), Parcelable
