/*
 * Card details for enrollment; every property defaults to null, so any of them may be left out
 * when constructing it.
 */
package com.valrenix.payments.features.enrollment.models

data class EnrollmentCardInformation(
    val name: String? = null,
    val number: String? = null,
    val expirationMonth: Int? = null,
    val expirationYear: Int? = null,
    val securityCode: String? = null,
    val toSave: Boolean? = null,
    val type: String? = null
)
