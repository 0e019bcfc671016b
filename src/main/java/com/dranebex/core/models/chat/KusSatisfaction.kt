package com.dranebex.core.models.chat

import android.os.Parcelable
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize
import kotlinx.parcelize.RawValue

/**
 * A satisfaction (CSAT) survey of a conversation, with the customer's response so far. rawJson
 * keeps the survey as received, to be published again as it came.
 */
@Parcelize
data class KusSatisfaction(
    val id: String,
    val conversationId: String? = null,
    val status: KusCsatStatus? = null,
    val form: KusSatisfactionForm? = null,
    val response: KusSatisfactionResponse? = null,
    val createdAt: Long? = null,
    val lockedAt: Long? = null
) : Parcelable {
    @IgnoredOnParcel
    @Transient
    var rawJson: @RawValue Any? = null
}

@Parcelize
data class KusSatisfactionForm(
    val introduction: String? = null,
    val ratingPrompt: String? = null,
    val scale: KusCsatScale? = null,
    val questions: List<@RawValue KusCsatQuestionTemplate>? = null
) : Parcelable

/**
 * The rating given and the answers to the form's questions, each under its question's id.
 */
@Parcelize
data class KusSatisfactionResponse(val rating: Int? = null, val answers: List<KusSatisfactionAnswer>? = null) : Parcelable

@Parcelize
data class KusSatisfactionAnswer(val id: String, val answer: String? = null) : Parcelable

/**
 * The customer's answers to a survey.
 */
data class KusSatisfactionNetworkPostBody(val answers: List<Any?>)
