/*
 * Billing address for an enrollment; addressLine2 and zipCode are nullable, but only zipCode has a
 * default.
 */
package com.valrenix.payments.features.enrollment.models

data class EnrollmentBillingAddress(
    val addressLine1: String,
    val addressLine2: String?,
    val country: String,
    val city: String,
    val zipCode: String? = null
)
