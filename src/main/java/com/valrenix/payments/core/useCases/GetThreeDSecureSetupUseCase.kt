/*
 * Contract for fetching 3-D Secure setup for a session and card; the operator invoke lets callers
 * write useCase(session, card).
 */
package com.valrenix.payments.core.useCases

import io.reactivex.rxjava3.core.Observable

import com.valrenix.payments.base.usesCases.ObjectNotifier
import com.valrenix.payments.network.services.core.models.CardInformationThreeDSecureDTO
interface GetThreeDSecureSetupUseCase {
    operator fun invoke(checkoutSession : String, cardInformation: CardInformationThreeDSecureDTO): Observable<ObjectNotifier<Any>>
}
