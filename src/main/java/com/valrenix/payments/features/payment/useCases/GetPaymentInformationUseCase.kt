/*
 * Contract for resolving one payment method for a checkout session and payment type, optionally
 * narrowed by a nullable paymentToken. The result arrives once as a Single wrapping a
 * PaymentMethodModel or an error.
 */
package com.valrenix.payments.features.payment.useCases

import com.valrenix.payments.base.usesCases.ObjectNotifier
import com.valrenix.payments.features.payment.models.PaymentMethodModel
import io.reactivex.rxjava3.core.Single

interface GetPaymentInformationUseCase {
    operator fun invoke(
        checkoutSessionId: String,
        paymentType: String,
        paymentToken: String?
    ): Single<ObjectNotifier<PaymentMethodModel>>
}
