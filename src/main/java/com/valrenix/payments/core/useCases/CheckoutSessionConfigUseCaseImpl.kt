package com.valrenix.payments.core.useCases

import com.valrenix.payments.base.usesCases.BaseUseCase
import com.valrenix.payments.base.usesCases.ObjectNotifier
import com.valrenix.payments.core.repositories.ParamsRepositoryFraud
import com.valrenix.payments.core.repositories.ParamsRepositoryPayment
import com.valrenix.payments.core.repositories.models.mapModel
import com.valrenix.payments.network.api.CoreApi
import com.valrenix.payments.network.services.core.models.CheckoutSessionConfigDTO
import gh.f_2
import yh.b_2

internal class CheckoutSessionConfigUseCaseImpl(
    private val coreApi: CoreApi,
    private val paramsRepositoryFraud: ParamsRepositoryFraud,
    private val paramsRepositoryPayment: ParamsRepositoryPayment,
) : BaseUseCase(), CheckoutSessionConfigUseCase {

    /**
     * Each call starts a new request and returns the handler at once.
     */
    override fun invoke(checkoutSession: String, paymentMethodType: String?): f_2 {
        val objectHandler = b_2()
        // observer that forwards the config result or the error to the handler
        val observer = oh.a_2(1, { receivedCheckoutSessionConfig: CheckoutSessionConfigDTO ->
            saveCheckoutSessionConfig(receivedCheckoutSessionConfig)
            // Success is sent only after the config is saved, so listeners can already read both
            // repositories.
            objectHandler.f0(ObjectNotifier(true))
        }, { throwable: Throwable ->
            objectHandler.f0(ObjectNotifier(throwable = throwable))
        })
        coreApi.getCheckoutSessionConfig(
            checkoutSession = checkoutSession,
            paymentMethodType = paymentMethodType
        ).a(observer)
        disposables.d(observer)
        return objectHandler
    }

    private fun saveCheckoutSessionConfig(data: CheckoutSessionConfigDTO?) {
        // A null config writes nothing to either repository, yet success is still reported.
        data?.let {
            val fraudScreenings = data.fraudScreening.map { mapModel(it) }
            val threeDSecures = data.threeDSecure.map { mapModel(it) }
            val payments = data.payment.map { mapModel(it) }

            // Fraud-screening and 3DS params share the fraud repository, in that order; payment
            // params go to their own repository.
            paramsRepositoryFraud.set(fraudScreenings + threeDSecures)
            paramsRepositoryPayment.set(payments)
        }
    }

}
