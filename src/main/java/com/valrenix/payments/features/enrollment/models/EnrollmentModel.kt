package com.valrenix.payments.features.enrollment.models

/**
 * sdkRequiredAction is copied unchanged from the DTO.
 */
internal data class EnrollmentModel(
    val session: String,
    val sdkRequiredAction: Boolean
)
