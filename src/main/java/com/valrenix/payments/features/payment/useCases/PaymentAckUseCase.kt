package com.valrenix.payments.features.payment.useCases

import com.valrenix.payments.base.usesCases.BaseUseCase
import com.valrenix.payments.network.api.PaymentApi
import lh.e_2

class PaymentAckUseCase(
    private val paymentApi: PaymentApi
) : BaseUseCase() {

    /**
     * invoke returns nothing, so the caller never sees the result or the error of the init call.
     */
    operator fun invoke(
        paymentCode: String
    ) {
        val paymentInitResult = paymentApi.initPayment(paymentToken = paymentCode)
        val paymentInitObserver = e_2(1)
        paymentInitResult.a(paymentInitObserver)
        disposables.add(paymentInitObserver)
    }
}
