/*
 * Groups gateway, merchant, amount and currency data for an SDK provider action; both lists
 * default to null.
 */
package com.valrenix.payments.features.payment.models

internal data class PaymentActionSdkProvider(
    val type: String,
    val gateway: String,
    val merchantId: String,
    val amount: Double,
    val currency: String,
    val protocolVersion: String,
    val paymentMethods: List<String>? = null,
    val supportedNetworks: List<String>? = null
)
