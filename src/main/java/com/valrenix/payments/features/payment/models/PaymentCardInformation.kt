/*
 * Holds card details for a payment as an immutable value; every field is nullable and defaults to
 * null, so callers set only the ones they have.
 */
package com.valrenix.payments.features.payment.models

data class PaymentCardInformation (
    val name: String? = null,
    val number: String? = null,
    val iin: String? = null,
    val type: String? = null,
    val expirationMonth: Int? = null,
    val expirationYear: Int? = null,
    val securityCode: String? = null,
    val toSave: Boolean? = null,
    val brand: String? = null,
    val issuerName: String? = null,
    val issuerCode: String? = null,
    val lastFourthDigits: String? = null,
)
