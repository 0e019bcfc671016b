/*
 * Phone number and country code; both are nullable but have no defaults, so both must be passed.
 */
package com.valrenix.payments.features.enrollment.models

data class EnrollmentCustomerPhone(
    val number: String?,
    val countryCode: String?
)
