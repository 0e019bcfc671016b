package com.valrenix.payments.core.useCases

import com.valrenix.payments.base.usesCases.ObjectNotifier
import com.valrenix.payments.network.services.cardIIn.models.IINInformationModel
import gh.j_2

internal interface GetCardInformationUseCase {
    /**
     * Both results and failures are delivered as ObjectNotifier values.
     */
    operator fun invoke(iin: String): j_2<ObjectNotifier<IINInformationModel>>
}
