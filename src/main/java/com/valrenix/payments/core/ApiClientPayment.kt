/*
 * Starts the payment token flow and the 3DS challenge flow, each through a view model taken from
 * the context's injector by class name. generateToken first writes the checkout session to
 * preferences and, if present, to the checkout model, together with the selected payment method.
 * It then registers the collected data and calls initToGenerateOtt. getThreeDSecureChallenge
 * writes nothing; it only resolves its view model and calls initFlow. Both methods return a new
 * SingleLiveEvent that is the same object handed to the view model.
 */
package com.valrenix.payments.core

import android.content.Context
import com.valrenix.payments.di.getInjector
import com.valrenix.payments.features.payment.SingleLiveEvent
import com.valrenix.payments.features.payment.TokenCollectedData
import com.valrenix.payments.features.payment.models.CheckoutModel
import com.valrenix.payments.features.payment.ui.views.PaymentSelected
import com.valrenix.payments.features.payment.viewModels.Generate3dsUrlViewModel
import com.valrenix.payments.features.payment.viewModels.GenerateTokenViewModel
import com.valrenix.payments.preferences.PreferencesKey
import com.valrenix.payments.preferences.PrefsManager

class ApiClientPayment {
    companion object {
        fun ApiClientPayment.generateToken(
            collectedData: TokenCollectedData,
            context: Context
        ): SingleLiveEvent<Map<String, Any?>> {

            // This fresh event is passed to initToGenerateOtt and returned unchanged.
            val token = SingleLiveEvent<Map<String, Any?>>()
            // Resolve from the injector: cached instance, then creator (cached), then factory
            val prefsInjector = getInjector(context)
            val prefsName = PrefsManager::class.java.name
            // Throws when PrefsManager has no instance, creator or factory. A creator result is
            // cached for later calls.
            val mPrefsManager = when {
                prefsInjector.instances.containsKey(prefsName) -> prefsInjector.instances[prefsName] as PrefsManager
                prefsInjector.creators.containsKey(prefsName) -> {
                    val created = prefsInjector.creators[prefsName]!!.invoke()
                    prefsInjector.instances[prefsName] = created
                    created as PrefsManager
                }
                prefsInjector.factories.containsKey(prefsName) -> prefsInjector.factories[prefsName]!!.invoke() as PrefsManager
                else -> throw Exception("Object not injected " + PrefsManager::class.java.canonicalName)
            }

            // The key name is fixed, so each non-empty session replaces the previous stored one.
            val checkoutSessionPreference = PreferencesKey("CHECKOUT_SESSION_PREFERENCE_KEY", "")
            // Both null and "" skip the preferences write and leave the stored value as it was.
            if(collectedData.checkoutSession.isNullOrEmpty().not()) {
                mPrefsManager.remove(context, checkoutSessionPreference)
                mPrefsManager.set(context, checkoutSessionPreference, collectedData.checkoutSession)
            }

            // The checkout model is optional: null when it was never registered
            val checkoutInjector = getInjector(context)
            val checkoutName = CheckoutModel::class.java.name
            val checkoutModel: CheckoutModel? = when {
                checkoutInjector.instances.containsKey(checkoutName) -> checkoutInjector.instances[checkoutName] as CheckoutModel
                checkoutInjector.creators.containsKey(checkoutName) -> {
                    val created = checkoutInjector.creators[checkoutName]!!.invoke()
                    checkoutInjector.instances[checkoutName] = created
                    created as CheckoutModel
                }
                checkoutInjector.factories.containsKey(checkoutName) -> checkoutInjector.factories[checkoutName]!!.invoke() as CheckoutModel
                else -> null
            }
            if(checkoutModel != null) {
                // A null session becomes "" here. For example, if preferences hold "abc" and the
                // call passes null, preferences keep "abc" while the model gets "".
                checkoutModel.checkoutSession = collectedData.checkoutSession ?: ""
                // paymentSelected is replaced on each call with a new PaymentSelected built from
                // the method's type and vaulted token.
                checkoutModel.paymentSelected = PaymentSelected(collectedData.paymentMethod.type, collectedData.paymentMethod.vaultedToken)
            }


            // This overwrites any TokenCollectedData registered earlier, and it happens before the
            // view model runs.
            getInjector(context).instances[TokenCollectedData::class.java.name] = collectedData
            val viewModelInjector = getInjector(context)
            val viewModelName = GenerateTokenViewModel::class.java.name
            // A missing registration throws. Through the creator path, later calls reuse the
            // cached view model.
            val viewModel = when {
                viewModelInjector.instances.containsKey(viewModelName) -> viewModelInjector.instances[viewModelName] as GenerateTokenViewModel
                viewModelInjector.creators.containsKey(viewModelName) -> {
                    val created = viewModelInjector.creators[viewModelName]!!.invoke()
                    viewModelInjector.instances[viewModelName] = created
                    created as GenerateTokenViewModel
                }
                viewModelInjector.factories.containsKey(viewModelName) -> viewModelInjector.factories[viewModelName]!!.invoke() as GenerateTokenViewModel
                else -> throw Exception("Object not injected " + GenerateTokenViewModel::class.java.canonicalName)
            }
            // Unlike the enrollment path, the collected data and context are also passed directly,
            // not only through the injector.
            viewModel.initToGenerateOtt(context, token, collectedData)

            return token
        }

        /**
         * checkoutSession defaults to null and is passed through untouched. Nothing is written to
         * preferences or to any model here.
         */
        fun ApiClientPayment.getThreeDSecureChallenge(context: Context, checkoutSession: String? = null): SingleLiveEvent<ThreeDSecureChallengeResponse> {
            val result = SingleLiveEvent<ThreeDSecureChallengeResponse>()
            val injector = getInjector(context)
            val viewModelName = Generate3dsUrlViewModel::class.java.name
            // Throws if Generate3dsUrlViewModel is not registered. A factory result is not cached,
            // so each call gets a new view model.
            val viewModel = when {
                injector.instances.containsKey(viewModelName) -> injector.instances[viewModelName] as Generate3dsUrlViewModel
                injector.creators.containsKey(viewModelName) -> {
                    val created = injector.creators[viewModelName]!!.invoke()
                    injector.instances[viewModelName] = created
                    created as Generate3dsUrlViewModel
                }
                injector.factories.containsKey(viewModelName) -> injector.factories[viewModelName]!!.invoke() as Generate3dsUrlViewModel
                else -> throw Exception("Object not injected " + Generate3dsUrlViewModel::class.java.canonicalName)
            }
            viewModel.initFlow(result, checkoutSession)
            return result
        }
    }
}
