/*
 * Calls the validation API for a customer session, maps the response into an Enrollment and wraps
 * either that model or the failure in an ObjectNotifier pushed to a BehaviorSubject. The caller
 * receives that first notifier as a Single. API and mapping failures therefore arrive as a
 * notifier carrying an error, not as a Single error.
 */
package com.valrenix.payments.features.enrollment.useCases

import com.valrenix.payments.base.usesCases.BaseUseCase
import com.valrenix.payments.base.usesCases.ObjectNotifier
import com.valrenix.payments.features.enrollment.models.Enrollment
import com.valrenix.payments.features.enrollment.models.mapModel
import com.valrenix.payments.network.api.EnrollmentApi
import com.valrenix.payments.network.services.enrollment.models.EnrollmentPaymentMethodResponse
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.subjects.BehaviorSubject

internal class EnrollmentStateUseCase(private val enrollmentApi: EnrollmentApi) : BaseUseCase() {
    operator fun invoke(customerSession: String): Single<ObjectNotifier<Enrollment>> {
        // A BehaviorSubject keeps its latest item, so a subscriber to the returned Single still
        // gets the result if the API answered before that subscription.
        val subject = BehaviorSubject.create<ObjectNotifier<Enrollment>>()

        // The request starts here when invoke is called, not when the returned Single is
        // subscribed. Its subscription is kept in disposables.
        disposables.add(
            enrollmentApi.validate(customerSession)
                .map { mapResponseToEnrollment(it) }
                .subscribe(
                    { enrollment -> notifyInvokeSuccess(subject, enrollment) },
                    { error -> notifyInvokeError(subject, error) }
                )
        )

        // The caller receives the first result pushed to the subject
        return subject.firstOrError()
    }

    private fun mapResponseToEnrollment(response: EnrollmentPaymentMethodResponse): Enrollment = response.mapModel()

    companion object {
        private fun notifyInvokeError(
            subject: BehaviorSubject<ObjectNotifier<Enrollment>>,
            throwable: Throwable
        ) {
            subject.onNext(ObjectNotifier(error = throwable))
        }

        private fun notifyInvokeSuccess(
            subject: BehaviorSubject<ObjectNotifier<Enrollment>>,
            enrollment: Enrollment
        ) {
            subject.onNext(ObjectNotifier(data = enrollment))
        }
    }
}
