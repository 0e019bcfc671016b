package com.valrenix.payments.features.enrollment.models

/**
 * Enrollment actions that carry no data of their own.
 */
enum class EnrollmentActionModels {
    INFO
}
