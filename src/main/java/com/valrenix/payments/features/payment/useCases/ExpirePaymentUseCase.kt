package com.valrenix.payments.features.payment.useCases

import com.valrenix.payments.base.usesCases.BaseUseCase
import com.valrenix.payments.network.api.PaymentApi
import gh.b_2

class ExpirePaymentUseCase(
    private val paymentApi: PaymentApi
) : BaseUseCase() {

    /**
     * abandonedReason defaults to an empty string and is passed to the API unchanged.
     */
    operator fun invoke(
        checkoutSession: String,
        abandonedReason: String = ""
    ): b_2 {
        return paymentApi.expirePayment(
            checkoutSession = checkoutSession,
            abandonedReason = abandonedReason
        )
    }
}
