/*
 * Wraps an optional card type string, null by default.
 */
package com.valrenix.payments.features.payment.models

data class CardData(
    val type: String? = null,
)
