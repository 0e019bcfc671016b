/*
 * Declares how installment options are fetched for a card IIN within a checkout session; the type
 * and issuer filters default to null, so callers can leave them out.
 */
package com.valrenix.payments.core.useCases

import io.reactivex.rxjava3.core.Single

import com.valrenix.payments.base.usesCases.ObjectNotifier
import com.valrenix.payments.network.services.cardIIn.models.InstallmentsModel
interface GetInstallmentsInformationUseCase {
    operator fun invoke(
        iin: String,
        checkoutSessionId: String,
        type: String? = null,
        issuerName: String? = null,
        issuerCode: String? = null,
    ): Single<ObjectNotifier<InstallmentsModel>>
}
