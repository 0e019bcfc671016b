/*
 * Pairs an optional session string with its ConditionsInfo; both default to null.
 */
package com.valrenix.payments.features.payment.models

data class CheckoutConditions(
    val session: String? = null,
    val conditions: ConditionsInfo? = null
)
