/*
 * Marks a checkout session's payment as expired through PaymentApi. It passes an abandoned reason
 * that callers may omit and returns the call as a Completable.
 */
package com.valrenix.payments.features.payment.useCases

import io.reactivex.rxjava3.core.Completable

import com.valrenix.payments.base.usesCases.BaseUseCase
import com.valrenix.payments.network.api.PaymentApi
class ExpirePaymentUseCase(
    private val paymentApi: PaymentApi
) : BaseUseCase() {

    operator fun invoke(
        checkoutSession: String,
        abandonedReason: String = ""
    ): Completable {
        return paymentApi.expirePayment(
            checkoutSessionId = checkoutSession,
            abandonedReason = abandonedReason
        )
    }
}
