package com.valrenix.payments.features.enrollment.useCases

import com.valrenix.payments.base.usesCases.ObjectNotifier
import com.valrenix.payments.features.enrollment.models.Enrollment

import gh.j_2

/**
 * Outcome for the given customer session arrives as an ObjectNotifier holding either the
 * enrollment or an error.
 */
internal interface CancelEnrollmentUseCase {
    operator fun invoke(customerSession: String): j_2<ObjectNotifier<Enrollment>>
}
