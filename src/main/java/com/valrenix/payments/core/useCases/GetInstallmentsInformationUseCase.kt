package com.valrenix.payments.core.useCases

import com.valrenix.payments.base.usesCases.ObjectNotifier
import com.valrenix.payments.network.services.cardIIn.models.InstallmentsModel
import gh.j_2

internal interface GetInstallmentsInformationUseCase {
    /**
     * Only iin and checkoutSessionId are required; type and issuer filters default to null.
     */
    operator fun invoke(
        iin: String,
        checkoutSessionId: String,
        type: String? = null,
        issuerName: String? = null,
        issuerCode: String? = null,
    ): j_2<ObjectNotifier<InstallmentsModel>>
}
