/*
 * Requests 3-D Secure setup data for a checkout session and card details, maps the response into a
 * model stored in the setup repository, and signals the result through a BehaviorSubject returned
 * to the caller. The request starts inside invoke, not on subscription, and its subscription is
 * kept in the inherited disposables. On success the repository is written before
 * ObjectNotifier(true) is emitted; on failure only an error notifier is emitted and the repository
 * is left alone.
 */
package com.valrenix.payments.core.useCases

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject

import com.valrenix.payments.base.usesCases.BaseUseCase
import com.valrenix.payments.base.usesCases.ObjectNotifier
import com.valrenix.payments.core.repositories.TreeDSecureSetupRepository
import com.valrenix.payments.core.repositories.models.mapModel
import com.valrenix.payments.network.api.CoreApi
import com.valrenix.payments.network.services.core.models.CardInformationThreeDSecureDTO
import com.valrenix.payments.network.services.core.models.ThreeDSecureSetupDTO
class GetThreeDSecureSetupUseCaseImpl(
    private val coreApi: CoreApi,
    private val treeDSecureSetupRepository: TreeDSecureSetupRepository
) : BaseUseCase(), GetThreeDSecureSetupUseCase {

    override fun invoke(checkoutSession: String, cardInformation: CardInformationThreeDSecureDTO): Observable<ObjectNotifier<Any>> {
        val threeDSecureSetup = BehaviorSubject.create<ObjectNotifier<Any>>()
        disposables.add(
            coreApi.getThreeDSecureSetup(checkoutSession, cardInformation)
                .subscribe({
                    saveCheckoutSessionConfig(it)
                    threeDSecureSetup.onNext(ObjectNotifier(true))
                }, {
                    threeDSecureSetup.onNext(ObjectNotifier(error = it))
                }))
        return threeDSecureSetup
    }

    private fun saveCheckoutSessionConfig(data: ThreeDSecureSetupDTO) {
        treeDSecureSetupRepository.set(data.mapModel())
    }
}
