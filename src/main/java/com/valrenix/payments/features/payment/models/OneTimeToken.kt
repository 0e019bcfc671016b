package com.valrenix.payments.features.payment.models

import com.valrenix.payments.core.useCases.YunoEventsLogsConfig

/**
 * The token created for a payment, to be handed to the merchant.
 */
data class OneTimeToken(
    val ott: String?,
    val eventsLogsConfig: YunoEventsLogsConfig? = null
)
