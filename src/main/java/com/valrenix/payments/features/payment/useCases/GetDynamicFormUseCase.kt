/*
 * Fetches the screen model for a payment method's form in a checkout session, as a stream of
 * ObjectNotifier items.
 */
package com.valrenix.payments.features.payment.useCases

import com.valrenix.components.models.ScreenModelView
import com.valrenix.payments.base.usesCases.ObjectNotifier
import io.reactivex.rxjava3.core.Observable

internal fun interface GetDynamicFormUseCase {
    operator fun invoke(
        checkoutSession: String,
        paymentMethodType: String
    ): Observable<ObjectNotifier<ScreenModelView>>
}
