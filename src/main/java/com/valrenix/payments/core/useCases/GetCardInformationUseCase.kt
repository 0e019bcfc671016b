/*
 * Declares how card details are looked up by IIN, with a single notifier carrying either the model
 * or an error.
 */
package com.valrenix.payments.core.useCases

import io.reactivex.rxjava3.core.Single

import com.valrenix.payments.base.usesCases.ObjectNotifier
import com.valrenix.payments.network.services.cardIIn.models.IINInformationModel
interface GetCardInformationUseCase {
    operator fun invoke(iin: String): Single<ObjectNotifier<IINInformationModel>>
}
