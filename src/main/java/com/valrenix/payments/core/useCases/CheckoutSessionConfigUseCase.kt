/*
 * Contract: for a checkout session and an optional payment method type, emit results as
 * ObjectNotifier values.
 */
package com.valrenix.payments.core.useCases

import com.valrenix.payments.base.usesCases.ObjectNotifier
import io.reactivex.rxjava3.core.Observable

internal interface CheckoutSessionConfigUseCase {
    operator fun invoke(checkoutSession: String, paymentMethodType: String?): Observable<ObjectNotifier<Any>>
}
