package com.valrenix.payments.features.payment.useCases

import com.valrenix.payments.base.usesCases.BaseUseCase
import com.valrenix.payments.base.usesCases.ObjectNotifier
import com.valrenix.payments.features.payment.models.mapModel
import com.valrenix.payments.network.api.PaymentApi
import com.valrenix.payments.network.services.payments.models.PseBanksDTO
import gh.f_2

internal class GetPseBanksUseCaseImpl(
    private val paymentApi: PaymentApi
) : BaseUseCase(), GetPseBanksUseCase {

    /**
     * The returned notifier gets either every issuer mapped through mapModel, in the same order,
     * or the error; an empty issuers list gives empty data rather than an error.
     */
    override fun invoke(checkoutSession: String): f_2<ObjectNotifier<List<Issuer>>> {
        val pseBanksNotifier = yh.b_2<ObjectNotifier<List<Issuer>>>()
        val pseBanksResult = paymentApi.getPseBanks(checkoutSession = checkoutSession)

        // Observer built from the success and the error callback
        val pseBanksObserver = oh.a_2(
            1,
            kh.b_2<PseBanksDTO> { pseBanks ->
                pseBanksNotifier.f0(ObjectNotifier(data = pseBanks.issuers.map { it.mapModel() }))
            },
            kh.b_2<Throwable> { error ->
                pseBanksNotifier.f0(ObjectNotifier(error = error))
            }
        )
        // The observer is subscribed before it is handed to disposables.
        pseBanksResult.a(pseBanksObserver)
        disposables.d(pseBanksObserver)
        return pseBanksNotifier
    }
}
