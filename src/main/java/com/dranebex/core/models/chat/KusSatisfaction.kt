package com.dranebex.core.models.chat

/**
 * A satisfaction (CSAT) survey of a conversation. rawJson keeps the survey as received, to be
 * published again as it came.
 */
data class KusSatisfaction(
    val id: String,
    val conversationId: String? = null,
    val status: KusCsatStatus? = null,
    val form: KusSatisfactionForm? = null,
    @Transient var rawJson: Any? = null
)

data class KusSatisfactionForm(
    val introduction: String? = null,
    val scale: KusCsatScale? = null,
    val questions: List<KusCsatTextTemplate>? = null
)

/**
 * The customer's answers to a survey.
 */
data class KusSatisfactionNetworkPostBody(val answers: List<Any?>)
