/*
 * Contract for cancelling an enrollment by customer session, with success or failure wrapped in
 * one notifier.
 */
package com.valrenix.payments.features.enrollment.useCases

import io.reactivex.rxjava3.core.Single

import com.valrenix.payments.base.usesCases.ObjectNotifier
import com.valrenix.payments.features.enrollment.models.Enrollment

internal interface CancelEnrollmentUseCase {
    operator fun invoke(customerSession: String): Single<ObjectNotifier<Enrollment>>
}
