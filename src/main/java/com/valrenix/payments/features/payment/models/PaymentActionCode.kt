package com.valrenix.payments.features.payment.models

import java.util.Date

/**
 * A code the customer pays with (cash, transfer, PIX...): the code, its reference, the amount and
 * when it expires.
 */
data class PaymentActionCode(
    val paymentMethodType: String,
    val providerType: String?,
    val expirationDate: Date,
    val code: String,
    val reference: String,
    val isso: Date,
    val currency: String,
    val amount: Double,
    val imageValue: String,
    val expirationTime: Int
)
