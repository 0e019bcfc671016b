/*
 * Wraps the enrollment service calls for a customer session: acknowledging, cancelling, enrolling
 * a card, listing enrollment methods and reading state. Each method hands the service result to
 * BaseApi.subscribe. That uses a passed scheduler or, when none is given and the call happens on
 * the main thread, subscribes on IO. From other threads the stream comes back untouched.
 */
package com.valrenix.payments.network.api

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single

import com.valrenix.payments.network.services.enrollment.EnrollmentServices
import com.valrenix.payments.network.services.enrollment.models.EnrollmentCardBodyDTO
import com.valrenix.payments.network.services.enrollment.models.EnrollmentMethodDTOResponseApi
import com.valrenix.payments.network.services.enrollment.models.EnrollmentPaymentMethodResponse
class EnrollmentApi(
    private val services: EnrollmentServices
) : BaseApi() {

    /**
     * retryable is forwarded as given. The result is a Completable, so only completion or an error
     * comes back.
     */
    fun ack(
        customerSession: String,
        retryable: Boolean,
        scheduler: Scheduler? = null
    ): Completable {
        return subscribe(services.ack(customerSession, retryable), scheduler)
    }

    fun cancelEnrollment(
        customerSession: String,
        scheduler: Scheduler? = null
    ): Single<EnrollmentPaymentMethodResponse> {
        return subscribe(services.cancelEnrollment(customerSession), scheduler)
    }

    fun enrollCard(
        customerSession: String,
        cardBodyDTO: EnrollmentCardBodyDTO,
        scheduler: Scheduler? = null
    ): Single<EnrollmentPaymentMethodResponse> {
        return subscribe(services.enrollCard(customerSession, cardBodyDTO), scheduler)
    }

    fun getEnrollmentMethods(
        customerSession: String,
        scheduler: Scheduler? = null
    ): Single<EnrollmentMethodDTOResponseApi> {
        return subscribe(services.getEnrollmentMethods(customerSession), scheduler)
    }

    /**
     * Named validate, but it delegates to the service's getState call and returns that state
     * response.
     */
    fun validate(
        customerSession: String,
        scheduler: Scheduler? = null
    ): Single<EnrollmentPaymentMethodResponse> {
        return subscribe(services.getState(customerSession), scheduler)
    }

}
