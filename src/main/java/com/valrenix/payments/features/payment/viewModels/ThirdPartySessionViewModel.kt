/*
 * Asks the checkout-session config use case for the session. Once it emits, the view model derives
 * a device id from the payment methods held in the params repository and writes it to the shared
 * CheckoutModel.
 */
package com.valrenix.payments.features.payment.viewModels

import android.content.Context
import com.valrenix.components.extensions.getYunoOpenPayDeviceID
import com.valrenix.components.extensions.mpCollectDeviceId
import com.valrenix.payments.base.viewModels.BaseViewModel
import com.valrenix.payments.core.repositories.ParamsRepositoryPayment
import com.valrenix.payments.core.useCases.CheckoutSessionConfigUseCase
import com.valrenix.payments.features.payment.models.CheckoutModel

internal class ThirdPartySessionViewModel(
    val checkoutModel: CheckoutModel,
    private val checkoutSessionConfigUseCase: CheckoutSessionConfigUseCase,
    private val paramsRepositoryPayment: ParamsRepositoryPayment
) : BaseViewModel() {

    private fun generateMercadoPagoDeviceId(context: Context) {
        checkoutModel.deviceId = context.mpCollectDeviceId()
    }

    private fun generateOpenPayDeviceId(context: Context) {
        checkoutModel.deviceId = getYunoOpenPayDeviceID(paramsRepositoryPayment, context)
    }

    // OpenPay takes precedence over Mercado Pago when both providers are present
    private fun getPaymentPartySessionId(context: Context) {
        // With no stored methods, the device id is left as it was.
        val paymentMethods = paramsRepositoryPayment.value ?: return
        with(paymentMethods) {
            // If neither provider id matches, no branch runs and deviceId keeps its previous
            // value.
            when {
                this.any { it.providerId == "OPENPAY" } -> generateOpenPayDeviceId(context)
                this.any { it.providerId == "MERCADO_PAGO" } -> generateMercadoPagoDeviceId(
                    context
                )
            }
        }
    }

    fun getConfigCheckoutSession(context: Context) {
        disposables.add(
            checkoutSessionConfigUseCase(
                checkoutModel.checkoutSession,
                checkoutModel.paymentSelected.paymentMethodType.takeIf { it.isNotEmpty() }
            )
                .subscribe {
                    // Runs on each emission, so the device id is derived only after the config
                    // call has returned, not at construction.
                    getPaymentPartySessionId(context)
                }
        )
    }
}
