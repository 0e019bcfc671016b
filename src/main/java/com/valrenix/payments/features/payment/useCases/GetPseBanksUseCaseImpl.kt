/*
 * Fetches the PSE bank list for a checkout session through the payment API and publishes it as
 * ObjectNotifier values. On success each issuer DTO is mapped to a PseBankModel; on failure the
 * throwable is wrapped as the notifier's error.
 */
package com.valrenix.payments.features.payment.useCases

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.subjects.BehaviorSubject

import com.valrenix.payments.base.usesCases.BaseUseCase
import com.valrenix.payments.base.usesCases.ObjectNotifier
import com.valrenix.payments.features.payment.models.PseBankModel
import com.valrenix.payments.features.payment.models.mapModel
import com.valrenix.payments.network.api.PaymentApi
import com.valrenix.payments.network.services.payments.models.PseBanksDTO
internal class GetPseBanksUseCaseImpl(
    private val paymentApi: PaymentApi
) : BaseUseCase(), GetPseBanksUseCase {

    override fun invoke(checkoutSession: String): Observable<ObjectNotifier<List<PseBankModel>>> {
        // A BehaviorSubject replays its latest value, so a caller that subscribes after the
        // request has finished still receives the list or the error.
        val pseBanksNotifier = BehaviorSubject.create<ObjectNotifier<List<PseBankModel>>>()
        val pseBanksResult = paymentApi.getPseBanks(checkoutSessionId = checkoutSession)

        // Observer built from the success and the error callback
        val pseBanksObserver = pseBanksResult.subscribe(
            Consumer<PseBanksDTO> { pseBanks ->
                pseBanksNotifier.onNext(ObjectNotifier(data = pseBanks.issuers.map { it.mapModel() }))
            },
            Consumer<Throwable> { error ->
                pseBanksNotifier.onNext(ObjectNotifier(error = error))
            }
        )
        // The subscription is kept in the inherited disposables instead of being disposed here, so
        // the request outlives this call.
        disposables.add(pseBanksObserver)
        return pseBanksNotifier
    }
}
