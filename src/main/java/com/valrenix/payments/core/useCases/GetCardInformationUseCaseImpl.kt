/*
 * Requests card details for an IIN from the card API, maps the response to a model, and wraps the
 * result or the failure in an ObjectNotifier. Failures therefore arrive as values, not as errors
 * of the Single.
 */
package com.valrenix.payments.core.useCases

import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.subjects.BehaviorSubject

import com.valrenix.payments.base.usesCases.BaseUseCase
import com.valrenix.payments.base.usesCases.ObjectNotifier
import com.valrenix.payments.features.base.models.mappers.mapModel
import com.valrenix.payments.network.api.CardApi
import com.valrenix.payments.network.services.cardIIn.models.IINInformationDTO
import com.valrenix.payments.network.services.cardIIn.models.IINInformationModel
internal class GetCardInformationUseCaseImpl(
    private val cardApi: CardApi,
) : BaseUseCase(), GetCardInformationUseCase {

    override fun invoke(iin: String): Single<ObjectNotifier<IINInformationModel>> {
        val subject = BehaviorSubject.create<ObjectNotifier<IINInformationModel>>()
        // observer that forwards the card information or the error to the subject
        val observer = cardApi.getCreditCardInformation(iin).subscribe({ iinInformationResponse: IINInformationDTO ->
            subject.onNext(ObjectNotifier(mapModel(iinInformationResponse)))
        }, { throwable: Throwable ->
            subject.onNext(ObjectNotifier(error = throwable))
        })
        disposables.add(observer)
        // firstOrError emits the subject's first notifier as the Single's value, and because the
        // subject replays that notifier, a late subscriber still receives it.
        return subject.firstOrError()
    }

}
