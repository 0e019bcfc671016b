/*
 * Seven enrollment state constants, the same set as PaymentStates without PENDING_AUTHORIZED.
 */
package com.valrenix.payments.features.enrollment.models

enum class EnrollmentState {
    SUCCEEDED,
    PENDING,
    CANCELED,
    EXPIRED,
    ERROR,
    INTERNAL_ERROR,
    NONE
}
