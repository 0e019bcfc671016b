/*
 * Contract for loading the payment methods of a checkout session, delivered once as a Single of
 * ObjectNotifier holding the PaymentMethodModel list or an error.
 */
package com.valrenix.payments.features.payment.useCases

import com.valrenix.payments.base.usesCases.ObjectNotifier
import com.valrenix.payments.features.payment.models.PaymentMethodModel
import io.reactivex.rxjava3.core.Single

interface GetPaymentMethodsUseCase {
    operator fun invoke(checkoutSession: String): Single<ObjectNotifier<List<PaymentMethodModel>>>
}
