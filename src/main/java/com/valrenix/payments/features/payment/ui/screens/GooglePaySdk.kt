package com.valrenix.payments.features.payment.ui.screens

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.internal.y_2
import com.valrenix.components.extensions.PaymentsUtil
import com.valrenix.payments.core.repositories.ParamsRepositoryPayment
import com.valrenix.payments.di.getInjector
import com.valrenix.payments.features.payment.PAYMENT_TYPE_GOOGLE_PAY
import com.valrenix.payments.features.payment.models.CheckoutModel
import com.valrenix.payments.features.payment.models.PaymentActionSdkProvider
import ka.B_2
import ka.C_2
import ka.E_2
import ka.i_2
import ka.o_2
import ka.r_2

/**
 * The context must be an Activity: init casts it when creating the payments client, and a
 * ClassCastException is thrown otherwise.
 */
internal class GooglePaySdk(val context: Context) {

    private var paramsRepositoryPayment: ParamsRepositoryPayment? = null
    private val checkoutModel: CheckoutModel?
    private var paymentsClient: r_2
    private var integrationMerchantName: String

    private var onError: (() -> Unit)? = null

    init {
        // Resolves the dependencies registered in the context's injector
        val injector = getInjector(context)
        val name = ParamsRepositoryPayment::class.java.name
        // Lookup order is instances, then creators, then factories. A creator's result is stored
        // in instances so later lookups reuse it, while a factory builds a new object on every
        // call.
        paramsRepositoryPayment = if (injector.instances.containsKey(name)) {
            injector.instances[name] as ParamsRepositoryPayment?
        } else if (injector.creators.containsKey(name)) {
            val instance = (injector.creators[name] as () -> Any?).invoke()
            injector.instances[name] = instance
            instance as ParamsRepositoryPayment?
        } else if (injector.factories.containsKey(name)) {
            (injector.factories[name] as () -> Any?).invoke() as ParamsRepositoryPayment?
        } else {
            // The payment params are required, so construction fails when they are not registered.
            throw Exception("Object not injected " + ParamsRepositoryPayment::class.java.canonicalName)
        }

        val checkoutInjector = getInjector(context)
        val checkoutName = CheckoutModel::class.java.name
        // Unlike the params, the checkout model is optional. It is null when not registered, and
        // the country code then falls back to an empty string.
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

        integrationMerchantName = ""
        // This must run after paramsRepositoryPayment is resolved above, because it reads that
        // repository.
        getPaymentConfigInformation()
        paymentsClient = PaymentsUtil.createPaymentsClient(context as Activity)
    }

    private fun getPaymentConfigInformation() {
        val tmpList = paramsRepositoryPayment?.value
        val paymentDTO = tmpList?.firstOrNull { it.paymentMethodType == PAYMENT_TYPE_GOOGLE_PAY }
        // The name is empty when there is no Google Pay method or no MERCHANT_NAME param.
        integrationMerchantName = paymentDTO?.params?.firstOrNull { it.paramId == PARAM_ID_GOOGLE }?.value ?: ""
    }

    private fun getTokenGoogle(actionSdkProvider: PaymentActionSdkProvider, context: Context) {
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
        val description = o_2()
        description.i = true
        description.j = paymentDataJson
        val paymentClientTask = paymentsClient.doWrite(
            y_2.a().apply {
                d = Yi.c_2(description, 25)
                e = arrayOf(E_2.a)
                c = true
                b = 23707
            }.e()
        )
        // This casts again, so the caller's context must also be an Activity.
        val activity = context as Activity
        ka.c_2.c
        // Tracks the task under a new call id and attaches a headless fragment that resolves it
        val resolution = B_2()
        resolution.a = B_2.f.incrementAndGet()
        B_2.e.put(resolution.a, resolution)
        B_2.d.postDelayed(resolution, ka.c_2.a)
        paymentClientTask.addOnCompleteListener(resolution)
        val transaction = activity.fragmentManager.beginTransaction()
        val bundle = Bundle()
        bundle.putInt("resolveCallId", resolution.a)
        bundle.putInt("requestCode", LOAD_PAYMENT_DATA_REQUEST_CODE)
        bundle.putLong("initializationElapsedRealtime", ka.c_2.b)
        val fragment = C_2(0)
        fragment.arguments = bundle
        // The call id goes into the tag, so each request adds its own fragment rather than
        // replacing an earlier one.
        transaction.add(fragment, "com.google.android.gms.wallet.AutoResolveHelper" + resolution.a).commit()
    }

    private fun starRequestGooglePay(context: Context, actionSdkProvider: PaymentActionSdkProvider) {
        // When isReadyToPayRequest returns null, an empty string is sent instead.
        val  readyPay = i_2().apply { f = PaymentsUtil.isReadyToPayRequest(actionSdkProvider.currency, actionSdkProvider.supportedNetworks, actionSdkProvider.paymentMethods)?.toString() ?: ""  }
        val readyTask = paymentsClient.doRead(y_2.a().apply { b = 23705; d = c4.c_2(readyPay, 21) }.e())
        readyTask.addOnCompleteListener { task ->
            task.getResult(ApiException::class.java)?.let {
                if(it){ getTokenGoogle(actionSdkProvider, context) } else{ onError?.invoke() }
            }
        }
    }

    internal fun setUpGoogle(actionSdkProvider: PaymentActionSdkProvider, onError: () -> Unit) {
        // This is stored before the request starts so the asynchronous readiness callback can
        // invoke it.
        this.onError = onError
        starRequestGooglePay(context, actionSdkProvider)
    }

}
