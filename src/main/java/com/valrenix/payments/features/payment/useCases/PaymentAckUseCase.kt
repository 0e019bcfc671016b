/*
 * Sends the payment init request for a payment code, ignoring both its result and any error; the
 * caller gets nothing back.
 */
package com.valrenix.payments.features.payment.useCases

import com.valrenix.payments.base.usesCases.BaseUseCase
import com.valrenix.payments.network.api.PaymentApi

class PaymentAckUseCase(
    private val paymentApi: PaymentApi
) : BaseUseCase() {

    operator fun invoke(
        paymentCode: String
    ) {
        val paymentInitResult = paymentApi.initPayment(paymentCode = paymentCode)
        val paymentInitObserver = paymentInitResult.subscribe({}, {})
        disposables.add(paymentInitObserver)
    }
}
