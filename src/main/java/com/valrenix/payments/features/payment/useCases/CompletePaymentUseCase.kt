/*
 * Finishes a checkout session through PaymentApi. It sends an optional one-time password and
 * optional payment method details together in one OtpDTO, and the Completable reports only success
 * or failure.
 */
package com.valrenix.payments.features.payment.useCases

import io.reactivex.rxjava3.core.Completable

import com.valrenix.payments.base.usesCases.BaseUseCase
import com.valrenix.payments.network.api.PaymentApi
import com.valrenix.payments.network.services.payments.models.OtpDTO
import com.valrenix.payments.network.services.payments.models.PaymentMethodDetailsDTO
class CompletePaymentUseCase(
    private val paymentApi: PaymentApi,
) : BaseUseCase() {

    operator fun invoke(
        checkoutSession: String,
        otp: String? = null,
        payment: PaymentMethodDetailsDTO? = null
    ): Completable {
        // The OtpDTO is built on every call, even when both values are null.
        return paymentApi.completePayment(
            checkoutSessionId = checkoutSession,
            otp = OtpDTO(
                otp = otp,
                payment = payment
            )
        )
    }
}
