/*
 * Queries the API for a checkout session's payment state and maps the response with mapModel into
 * a PaymentModel. The result goes through a subject and is handed back once via firstOrError.
 * Failures become ObjectNotifier(error = e) instead of Single errors.
 */
package com.valrenix.payments.features.payment.useCases

import com.valrenix.payments.base.usesCases.BaseUseCase
import com.valrenix.payments.base.usesCases.ObjectNotifier
import com.valrenix.payments.features.payment.models.PaymentModel
import com.valrenix.payments.features.payment.models.mapModel
import com.valrenix.payments.network.api.PaymentApi
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.subjects.BehaviorSubject

class GetPaymentStateUseCaseImpl(
    private val paymentApi: PaymentApi
) : GetPaymentStateUseCase, BaseUseCase() {

    override fun invoke(checkoutSession: String): Single<ObjectNotifier<PaymentModel>> {
        // The subject holds the result until the returned Single subscribes, which may happen
        // after the API has answered.
        val paymentStateState = BehaviorSubject.create<ObjectNotifier<PaymentModel>>()
        disposables.add(
            paymentApi.getState(checkoutSession)
                .subscribe({
                    val model = it.mapModel()
                    paymentStateState.onNext(ObjectNotifier(data = model))
                }, { e ->
                    paymentStateState.onNext(ObjectNotifier(error = e))
                })
        )
        return paymentStateState.firstOrError()
    }
}
