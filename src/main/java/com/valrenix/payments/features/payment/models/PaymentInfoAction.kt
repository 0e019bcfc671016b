/*
 * Module-internal pair of provider type and payment method type strings.
 */
package com.valrenix.payments.features.payment.models

internal data class PaymentInfoAction (
    val providerType: String,
    val paymentMethodType: String
)
