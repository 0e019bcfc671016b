package com.valrenix.payments.features.payment.models

/**
 * Which customer fields a payment method asks for; with none of them, the form shows its basic
 * fields.
 */
data class FieldsRequired(
    val document: Boolean? = null,
    val email: Boolean? = null,
    val firstName: Boolean? = null,
    val gender: Boolean? = null,
    val lastName: Boolean? = null,
    val nationality: Boolean? = null,
    val securityCode: Boolean? = null,
    val phone: Boolean? = null,
    val installments: Boolean? = null,
    val billingAddress: Boolean? = null,
    val issuers: Boolean? = null,
    val walletCardType: Boolean? = null,
    val benefitType: Boolean? = null
) {
    val hasNoFieldsRequired: Boolean
        get() = listOf(document, email, firstName, gender, lastName, nationality, securityCode, phone, installments,
            billingAddress, issuers, walletCardType, benefitType).none { it == true }
}
