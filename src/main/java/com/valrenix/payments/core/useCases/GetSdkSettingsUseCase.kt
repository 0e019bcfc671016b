package com.valrenix.payments.core.useCases

import com.valrenix.payments.base.usesCases.ObjectNotifier
import io.reactivex.rxjava3.core.Observable

interface GetSdkSettingsUseCase {
    /**
     * Returns the same Observable type as the checkout session config use case.
     */
    operator fun invoke(checkoutSession: String): Observable<ObjectNotifier<Any>>
}
