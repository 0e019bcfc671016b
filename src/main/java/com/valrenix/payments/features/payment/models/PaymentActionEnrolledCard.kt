package com.valrenix.payments.features.payment.models

/**
 * The form for paying with an enrolled card: the card's public data and the fields still required.
 */
data class PaymentActionEnrolledCard(
    val brand: String?,
    val iin: String,
    val type: String?,
    val issuerName: String,
    val issuerCode: String,
    val lastFourthDigits: String?,
    val holderName: String?,
    val countryCodeCheckout: String,
    val requiredFields: FieldsRequired?,
    val customerData: CustomerPayer
) : ActionForm()
