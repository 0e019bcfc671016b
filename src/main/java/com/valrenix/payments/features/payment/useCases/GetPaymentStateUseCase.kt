/*
 * Contract for reading a checkout session's payment state once, as a Single of ObjectNotifier
 * wrapping a PaymentModel or an error.
 */
package com.valrenix.payments.features.payment.useCases

import com.valrenix.payments.base.usesCases.ObjectNotifier
import com.valrenix.payments.features.payment.models.PaymentModel
import io.reactivex.rxjava3.core.Single

interface GetPaymentStateUseCase {
    operator fun invoke(checkoutSession: String): Single<ObjectNotifier<PaymentModel>>
}
