package com.valrenix.payments.features.payment.useCases

import com.valrenix.payments.base.usesCases.BaseUseCase
import com.valrenix.payments.network.api.PaymentApi
import com.valrenix.payments.network.services.payments.models.OtpDTO
import com.valrenix.payments.network.services.payments.models.PaymentMethodDetailsDTO
import gh.b_2

class CompletePaymentUseCase(
    private val paymentApi: PaymentApi,
) : BaseUseCase() {

    /**
     * otp and payment are both optional and are sent together in one OtpDTO. The API result is
     * returned without further handling.
     */
    operator fun invoke(
        checkoutSession: String,
        otp: String? = null,
        payment: PaymentMethodDetailsDTO? = null
    ): b_2 {
        return paymentApi.completePayment(
            checkoutSession = checkoutSession,
            OtpDTO(
                otp = otp,
                payment = payment
            )
        )
    }
}
