package com.valrenix.payments.features.payment.models

import com.valrenix.payments.network.services.cardIIn.models.InstallmentsModel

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
    val customerData: CustomerPayer,
    val installments: InstallmentsModel? = null
) : ActionForm()
