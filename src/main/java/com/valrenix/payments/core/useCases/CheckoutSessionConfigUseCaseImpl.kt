/*
 * Fetches a checkout session config from the core API, stores its fraud-screening and 3-D Secure
 * parameters in the fraud repository and its payment parameters in the payment repository, and
 * then reports success or the error through a BehaviorSubject. The API subscription is kept in
 * disposables inherited from BaseUseCase.
 */
package com.valrenix.payments.core.useCases

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject

import com.valrenix.payments.base.usesCases.BaseUseCase
import com.valrenix.payments.base.usesCases.ObjectNotifier
import com.valrenix.payments.core.repositories.ParamsRepositoryFraud
import com.valrenix.payments.core.repositories.ParamsRepositoryPayment
import com.valrenix.payments.network.api.CoreApi
import com.valrenix.payments.network.services.core.models.CheckoutSessionConfigDTO
internal class CheckoutSessionConfigUseCaseImpl(
    private val coreApi: CoreApi,
    private val paramsRepositoryFraud: ParamsRepositoryFraud,
    private val paramsRepositoryPayment: ParamsRepositoryPayment,
) : BaseUseCase(), CheckoutSessionConfigUseCase {

    override fun invoke(checkoutSession: String, paymentMethodType: String?): Observable<ObjectNotifier<Any>> {
        // A BehaviorSubject replays its latest notifier, so a caller that subscribes after the
        // response arrives still receives it; nothing ever completes it, so the returned
        // Observable does not terminate.
        val objectHandler = BehaviorSubject.create<ObjectNotifier<Any>>()
        // observer that forwards the config result or the error to the handler
        val observer = coreApi.getCheckoutSessionConfig(
            checkoutSession = checkoutSession,
            paymentMethodType = paymentMethodType
        ).subscribe({ receivedCheckoutSessionConfig: CheckoutSessionConfigDTO ->
            saveCheckoutSessionConfig(receivedCheckoutSessionConfig)
            // Success is emitted only after saveCheckoutSessionConfig returns, so both repository
            // writes have been requested before callers are notified.
            objectHandler.onNext(ObjectNotifier(true))
        }, { throwable: Throwable ->
            objectHandler.onNext(ObjectNotifier(error = throwable))
        })
        disposables.add(observer)
        return objectHandler
    }

    private fun saveCheckoutSessionConfig(data: CheckoutSessionConfigDTO?) {
        data?.let {
            val fraudScreenings = data.fraudScreening
            val threeDSecures = data.threeDSecure
            val payments = data.payment

            // Fraud-screening and 3-D Secure entries are combined with + into one value, fraud
            // screening first, and the fraud repository receives that value.
            paramsRepositoryFraud.set(fraudScreenings + threeDSecures)
            paramsRepositoryPayment.set(payments)
        }
    }

}
