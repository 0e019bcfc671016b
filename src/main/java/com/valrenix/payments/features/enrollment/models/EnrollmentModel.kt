/*
 * Holds the enrollment session and whether the SDK must take an action.
 */
package com.valrenix.payments.features.enrollment.models

data class EnrollmentModel(
    val session: String,
    val sdkRequiredAction: Boolean
)
