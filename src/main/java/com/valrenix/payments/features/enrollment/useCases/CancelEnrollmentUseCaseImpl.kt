/*
 * Cancels an enrollment through `EnrollmentApi` and delivers the mapped result or the error as a
 * single `ObjectNotifier` value.
 */
package com.valrenix.payments.features.enrollment.useCases

import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.subjects.BehaviorSubject

import com.valrenix.payments.base.usesCases.BaseUseCase
import com.valrenix.payments.base.usesCases.ObjectNotifier
import com.valrenix.payments.features.enrollment.models.Enrollment
import com.valrenix.payments.features.enrollment.models.mapModel
import com.valrenix.payments.network.api.EnrollmentApi

internal class CancelEnrollmentUseCaseImpl(
    private val enrollmentApi: EnrollmentApi,
) : BaseUseCase(), CancelEnrollmentUseCase {

    override operator fun invoke(
        customerSession: String
    ): Single<ObjectNotifier<Enrollment>> {
        val hot = BehaviorSubject.create<ObjectNotifier<Enrollment>>()
        // The API call is subscribed immediately, not when the returned Single is subscribed. The
        // subscription is kept in the `disposables` inherited from `BaseUseCase`.
        disposables.add(
            enrollmentApi.cancelEnrollment(customerSession)
                .map { it.mapModel() }
                .subscribe(
                    {
                        hot.onNext(ObjectNotifier(data = it))
                    },
                    {
                        // Errors are delivered as data inside the notifier, so the returned Single
                        // itself succeeds in both cases.
                        hot.onNext(ObjectNotifier(error = it))
                    }
                ))
        // A `BehaviorSubject` replays its latest value, so a caller that subscribes after the
        // response arrived still receives it; `firstOrError` ends after that first value.
        return hot.firstOrError()
    }

}
