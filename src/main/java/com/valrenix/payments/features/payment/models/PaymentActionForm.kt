package com.valrenix.payments.features.payment.models

/**
 * The customer form of a payment method, with the fields it requires and, for PSE, its banks.
 */
data class PaymentActionForm(
    val type: String,
    val name: String,
    val urlImages: String,
    val customerData: CustomerPayer,
    val countryCodeCheckout: String,
    val requiredFields: FieldsRequired?,
    val pseBanks: List<PseBankModel>? = null
) : ActionForm()
