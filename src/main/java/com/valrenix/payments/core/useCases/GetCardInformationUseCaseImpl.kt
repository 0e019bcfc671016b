package com.valrenix.payments.core.useCases

import com.valrenix.payments.base.usesCases.BaseUseCase
import com.valrenix.payments.base.usesCases.ObjectNotifier
import com.valrenix.payments.features.base.models.mappers.mapModel
import com.valrenix.payments.network.api.CardApi
import com.valrenix.payments.network.services.cardIIn.models.IINInformationDTO
import com.valrenix.payments.network.services.cardIIn.models.IINInformationModel
import gh.j_2
import rh.c_2
import yh.b_2

internal class GetCardInformationUseCaseImpl(
    private val cardApi: CardApi,
) : BaseUseCase(), GetCardInformationUseCase {

    /**
     * Each call starts a fresh lookup; nothing is cached between calls for the same iin.
     */
    override fun invoke(iin: String): j_2<ObjectNotifier<IINInformationModel>> {
        val subject = b_2()
        // observer that forwards the card information or the error to the subject
        val observer = oh.a_2(1, { iinInformationResponse: IINInformationDTO ->
            subject.f0(ObjectNotifier(mapModel(iinInformationResponse)))
        }, { throwable: Throwable ->
            subject.f0(ObjectNotifier(throwable = throwable))
        })
        cardApi.getCreditCardInformation(iin).a(observer)
        disposables.d(observer)
        return c_2(subject, 0)
    }

}
