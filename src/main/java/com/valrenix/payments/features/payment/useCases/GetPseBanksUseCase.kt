/*
 * Contract for listing PSE banks for a checkout session. It returns an Observable, so a caller may
 * receive more than one ObjectNotifier over time, each holding a PseBankModel list or an error.
 */
package com.valrenix.payments.features.payment.useCases

import com.valrenix.payments.features.payment.models.PseBankModel
import com.valrenix.payments.base.usesCases.ObjectNotifier
import io.reactivex.rxjava3.core.Observable

interface GetPseBanksUseCase {
    operator fun invoke(
        checkoutSession: String
    ): Observable<ObjectNotifier<List<PseBankModel>>>
}
