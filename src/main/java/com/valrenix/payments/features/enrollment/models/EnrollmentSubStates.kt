/*
 * Enrollment sub-status; any unrecognised server sub-status maps to NONE.
 */
package com.valrenix.payments.features.enrollment.models

public enum class EnrollmentSubStates {
    NONE,
    WAITING_ADDITIONAL_STEP
}
