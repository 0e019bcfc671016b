/*
 * Fetches a form for a checkout session and payment method type and maps it to a ScreenModelView
 * with toScreen. Both success and failure are pushed into a subject as ObjectNotifier values (data
 * or error), so the returned stream never signals onError.
 */
package com.valrenix.payments.features.payment.useCases

import com.valrenix.components.mappers.toScreen
import com.valrenix.components.models.ScreenModelView
import com.valrenix.payments.base.usesCases.BaseUseCase
import com.valrenix.payments.base.usesCases.ObjectNotifier
import com.valrenix.payments.network.api.PaymentApi
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject

class GetDynamicFormUseCaseImpl(
    private val paymentApi: PaymentApi,
) : GetDynamicFormUseCase, BaseUseCase() {

    override fun invoke(
        checkoutSession: String,
        paymentMethodType: String
    ): Observable<ObjectNotifier<ScreenModelView>> {
        // BehaviorSubject keeps the last value, so a caller that subscribes after the API has
        // answered still receives it. The subject is never completed, so the Observable stays
        // open.
        val pseBanksNotifier = BehaviorSubject.create<ObjectNotifier<ScreenModelView>>()
        disposables.add(
            paymentApi.getPseForm(checkoutSession, paymentMethodType)
                .subscribe({
                    val view = it.toScreen()
                    pseBanksNotifier.onNext(ObjectNotifier(data = view))
                }, { e ->
                    pseBanksNotifier.onNext(ObjectNotifier(error = e))
                })
        )
        return pseBanksNotifier
    }
}
