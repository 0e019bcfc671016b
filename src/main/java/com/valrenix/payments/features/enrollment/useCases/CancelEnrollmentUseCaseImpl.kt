package com.valrenix.payments.features.enrollment.useCases

import com.valrenix.payments.base.usesCases.BaseUseCase
import com.valrenix.payments.base.usesCases.ObjectNotifier
import com.valrenix.payments.features.enrollment.models.Enrollment
import com.valrenix.payments.features.enrollment.models.mapModel
import com.valrenix.payments.network.api.EnrollmentApi

import gh.j_2

import yh.b_2

internal class CancelEnrollmentUseCaseImpl(
    private val enrollmentApi: EnrollmentApi,
) : BaseUseCase(), CancelEnrollmentUseCase {

    override operator fun invoke(
        customerSession: String
    ): j_2<ObjectNotifier<Enrollment>> {
        val hot = b_2<ObjectNotifier<Enrollment>>()
        disposables.d(
            enrollmentApi.cancelEnrollment(customerSession)
                .map { it.mapModel() }
                .subscribe(
                    {
                        hot.f0(ObjectNotifier(response = it))
                    },
                    {
                        // Failures are delivered as a value with error set, so callers must
                        // inspect ObjectNotifier for both outcomes.
                        hot.f0(ObjectNotifier(error = it))
                    }
                ))
        return hot.firstOrError()
    }

}
