/*
 * Runs a Google Pay payment. On construction it resolves a payments params repository and an
 * optional checkout model from the context's injector, reads the Google Pay merchant name param,
 * and creates a PaymentsClient from the context cast to an Activity. setUpGoogle stores the error
 * callback and then asks isReadyToPay. Only a true answer goes on to loadPaymentData through
 * AutoResolveHelper, whose result reaches the activity under LOAD_PAYMENT_DATA_REQUEST_CODE. A
 * failed check or a false answer calls onError, and construction throws if the context is not an
 * Activity or the repository is not registered.
 */
package com.valrenix.payments.features.payment.ui.screens

import android.app.Activity
import android.content.Context
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.wallet.AutoResolveHelper
import com.google.android.gms.wallet.IsReadyToPayRequest
import com.google.android.gms.wallet.PaymentDataRequest
import com.google.android.gms.wallet.PaymentsClient
import com.valrenix.components.extensions.PaymentsUtil
import com.valrenix.payments.core.repositories.ParamsRepositoryPayment
import com.valrenix.payments.di.getInjector
import com.valrenix.payments.features.payment.PAYMENT_TYPE_GOOGLE_PAY
import com.valrenix.payments.features.payment.models.CheckoutModel
import com.valrenix.payments.features.payment.models.PaymentActionSdkProvider

internal class GooglePaySdk(val context: Context) {

    private var paramsRepositoryPayment: ParamsRepositoryPayment? = null
    private val checkoutModel: CheckoutModel?
    private var paymentsClient: PaymentsClient
    private var integrationMerchantName: String

    private var onError: (() -> Unit)? = null

    init {
        // Resolves the dependencies registered in the context's injector
        val injector = getInjector(context)
        val name = ParamsRepositoryPayment::class.java.name
        // Lookup order is instances, then creators, then factories. A creator's result is cached
        // into instances so later lookups share it, while a factory builds a new object on every
        // lookup.
        paramsRepositoryPayment = if (injector.instances.containsKey(name)) {
            injector.instances[name] as ParamsRepositoryPayment?
        } else if (injector.creators.containsKey(name)) {
            val instance = (injector.creators[name] as () -> Any?).invoke()
            injector.instances[name] = instance
            instance as ParamsRepositoryPayment?
        } else if (injector.factories.containsKey(name)) {
            (injector.factories[name] as () -> Any?).invoke() as ParamsRepositoryPayment?
        } else {
            // The repository is mandatory, so construction fails when it is absent from all three
            // maps.
            throw Exception("Object not injected " + ParamsRepositoryPayment::class.java.canonicalName)
        }

        val checkoutInjector = getInjector(context)
        val checkoutName = CheckoutModel::class.java.name
        // This uses the same lookup, but a missing CheckoutModel gives null instead of throwing,
        // and the request then gets an empty country code.
        checkoutModel = if (checkoutInjector.instances.containsKey(checkoutName)) {
            checkoutInjector.instances[checkoutName] as CheckoutModel?
        } else if (checkoutInjector.creators.containsKey(checkoutName)) {
            val instance = (checkoutInjector.creators[checkoutName] as () -> Any?).invoke()
            checkoutInjector.instances[checkoutName] = instance
            instance as CheckoutModel?
        } else if (checkoutInjector.factories.containsKey(checkoutName)) {
            (checkoutInjector.factories[checkoutName] as () -> Any?).invoke() as CheckoutModel?
        } else {
            null
        }

        // This gives the compiler a definite value; getPaymentConfigInformation overwrites it
        // right after.
        integrationMerchantName = ""
        getPaymentConfigInformation()
        // Throws ClassCastException when the context is not an Activity.
        paymentsClient = PaymentsUtil.createPaymentsClient(context as Activity)
    }

    /**
     * Takes the first payment method of the Google Pay type, then its first param whose id equals
     * PARAM_ID_GOOGLE. A missing repository, method or param leaves the name empty.
     */
    private fun getPaymentConfigInformation() {
        val tmpList = paramsRepositoryPayment?.value
        val paymentDTO = tmpList?.firstOrNull { it.paymentMethodType == PAYMENT_TYPE_GOOGLE_PAY }
        integrationMerchantName = paymentDTO?.params?.firstOrNull { it.paramId == PARAM_ID_GOOGLE }?.value ?: ""
    }

    private fun getTokenGoogle(actionSdkProvider: PaymentActionSdkProvider, context: Context) {
        // The gateway is lowercased before it goes into the request JSON.
        val paymentDataJson = PaymentsUtil.getPaymentDataRequest(
            actionSdkProvider.amount,
            actionSdkProvider.currency,
            actionSdkProvider.gateway.lowercase(),
            actionSdkProvider.merchantId,
            integrationMerchantName,
            checkoutModel?.countryCode ?: "",
            actionSdkProvider.paymentMethods,
            actionSdkProvider.supportedNetworks,
        ).toString()
        val paymentClientTask = paymentsClient.loadPaymentData(PaymentDataRequest.fromJson(paymentDataJson))
        // This casts again, so the caller's context must also be an Activity. The result comes
        // back to the activity's onActivityResult under this request code.
        AutoResolveHelper.resolveTask(paymentClientTask, context as Activity, LOAD_PAYMENT_DATA_REQUEST_CODE)
    }

    private fun starRequestGooglePay(context: Context, actionSdkProvider: PaymentActionSdkProvider) {
        val readyPay = IsReadyToPayRequest.fromJson(PaymentsUtil.isReadyToPayRequest(actionSdkProvider.currency, actionSdkProvider.supportedNetworks, actionSdkProvider.paymentMethods)?.toString() ?: "")
        val readyTask = paymentsClient.isReadyToPay(readyPay)
        // Runs when the readiness task completes. Any exception from getResult calls onError and
        // skips the token request.
        readyTask.addOnCompleteListener { task ->
            val isReady = try {
                task.getResult(ApiException::class.java)
            } catch (e: Exception) {
                onError?.invoke()
                return@addOnCompleteListener
            }
            // A null result matches neither branch, so neither the token request nor onError runs.
            isReady?.let {
                if(it){ getTokenGoogle(actionSdkProvider, context) } else{ onError?.invoke() }
            }
        }
    }

    /**
     * The callback is stored before the async check starts so the listener can see it, and each
     * call replaces the previous one.
     */
    internal fun setUpGoogle(actionSdkProvider: PaymentActionSdkProvider, onError: () -> Unit) {
        this.onError = onError
        starRequestGooglePay(context, actionSdkProvider)
    }

}
