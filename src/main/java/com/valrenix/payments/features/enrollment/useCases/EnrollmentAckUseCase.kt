/*
 * Sends an acknowledgement for a customer session through `EnrollmentApi`, with the retryable
 * flag, as fire-and-forget. Nothing is returned to the caller.
 */
package com.valrenix.payments.features.enrollment.useCases

import com.valrenix.payments.base.usesCases.BaseUseCase
import com.valrenix.payments.network.api.EnrollmentApi

internal class EnrollmentAckUseCase(
    private val enrollmentApi: EnrollmentApi,
) : BaseUseCase() {

    operator fun invoke(
        customerSession: String, retryable: Boolean,
    ) {
        // Result and errors of the ack are ignored
        disposables.add(
            enrollmentApi.ack(customerSession, retryable)
                .subscribe(
                    { },
                    { },
                )
        )
    }

}
