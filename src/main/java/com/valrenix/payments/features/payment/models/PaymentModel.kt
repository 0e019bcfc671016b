/*
 * Payment snapshot pairing state with sub-state, plus an untyped action and optional code and
 * provider.
 */
package com.valrenix.payments.features.payment.models

data class PaymentModel(
    val id: String?,
    val type: String,
    val state: PaymentStates,
    val subState: PaymentSubStates,
    val actionModel: Any? = null,
    val code: String? = null,
    val providerType: String? = null
)
