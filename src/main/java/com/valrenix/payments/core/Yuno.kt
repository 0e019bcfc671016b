/*
 * Holds the SDK's key, environment and config, which `initialize` builds and passes with the
 * application context to `injectDependencies`. The companion functions store a session and country
 * code in preferences, register a model under its class name in the context's injector, and return
 * a new client object. Every lookup goes through `injectFrom`, which checks stored instances, then
 * creators, then factories. `getInstance` resolves `Yuno` through that same injector.
 */
package com.valrenix.payments.core

import android.content.Context
import android.util.Log
import com.valrenix.payments.di.getInjector
import com.valrenix.payments.di.injectDependencies
import com.valrenix.payments.features.payment.models.CheckoutModel
import com.valrenix.payments.features.payment.models.CustomerModel
import com.valrenix.payments.features.payment.viewModels.ThirdPartySessionViewModel
import com.valrenix.payments.network.manager.EnvMode
import com.valrenix.payments.preferences.PreferencesKey
import com.valrenix.payments.preferences.PrefsManager

/**
 * `environment` is not chosen by the caller; `initialize` derives it from the prefix of `apiKey`.
 */
class Yuno(
    internal val appContext: Context,
    internal val apiKey: String,
    internal val environment: EnvMode,
    internal val config: YunoConfig
) {

    companion object {

        /**
         * An empty `checkoutSession` or `countryCode` skips its preference write, so any earlier
         * stored value stays. The `CheckoutModel` is still registered with the raw arguments,
         * empty ones included. Injector misses throw out of this call.
         */
        @Throws(Exception::class)
        fun apiClientPayment(
            checkoutSession: String = "",
            countryCode: String = "",
            context: Context,
        ): ApiClientPayment {
            val prefsManager = injectFrom<PrefsManager>(context)
            val checkoutSessionKey = PreferencesKey("CHECKOUT_SESSION_PREFERENCE_KEY", "")
            val countryKeyPreferences = PreferencesKey("COUNTRY_CODE_PREFERENCE_KEY", "")

            // The old value is removed before the new one is set.
            if (checkoutSession.isNotEmpty()) {
                prefsManager.remove(context, checkoutSessionKey)
                prefsManager.set(context, checkoutSessionKey, checkoutSession)
            }

            if (countryCode.isNotEmpty()) {
                prefsManager.remove(context, countryKeyPreferences)
                prefsManager.set(context, countryKeyPreferences, countryCode)
            }

            // Stored under the class name, so a later `injectFrom<CheckoutModel>` returns this
            // object and replaces any earlier one.
            context.getInjector().instances[CheckoutModel::class.java.name] =
                CheckoutModel(checkoutSession, countryCode)
            // Reaching this line requires the view model to be resolvable, and the stored
            // `CheckoutModel` is already in place before it is fetched.
            injectFrom<ThirdPartySessionViewModel>(context).getConfigCheckoutSession(context = context)
            return ApiClientPayment()
        }

        /**
         * Follows the same pattern as `apiClientPayment`, without the view model call. It writes
         * the same country preference key, so the last call with a non-empty code decides the
         * stored country.
         */
        @Throws(Exception::class)
        fun apiClientEnroll(
            customerSession: String,
            countryCode: String,
            context: Context,
        ): ApiClientEnroll {
            val prefsManager = injectFrom<PrefsManager>(context)
            val customerSessionKey = PreferencesKey("CUSTOMER_SESSION_PREFERENCE_KEY", "")
            val country = PreferencesKey("COUNTRY_CODE_PREFERENCE_KEY", "")

            if (customerSession.isNotEmpty()) {
                prefsManager.remove(context, customerSessionKey)
                prefsManager.set(context, customerSessionKey, customerSession)
            }

            if (countryCode.isNotEmpty()) {
                prefsManager.remove(context, country)
                prefsManager.set(context, country, countryCode)
            }

            context.getInjector().instances[CustomerModel::class.java.name] =
                CustomerModel(customerSession, countryCode)
            return ApiClientEnroll()
        }

        internal fun getInstance(context: Context): Yuno {
            return injectFrom<Yuno>(context)
        }

        /** Initializes the Yuno SDK with the provided [apiKey] and [config].
         *
         *  This method allows full control over the initialization behavior.
         *
         *  @param applicationContext The application context used to initialize the SDK.
         *  @param apiKey The public API key provided for authenticating requests.
         *  @param config The configuration for the Yuno SDK.
         */
        fun initialize(
            applicationContext: Context,
            apiKey: String,
            config: YunoConfig = YunoConfig()
        ) {
            // `isBlank` is also true for empty strings. For example, "   " logs an error and
            // returns without injecting anything.
            if (apiKey.isEmpty() or apiKey.isBlank()) {
                Log.e(LOG_TAG, "The apiKey cannot be empty or blank")
                return
            }

            injectDependencies(
                applicationContext,
                Yuno(
                    appContext = applicationContext,
                    apiKey = apiKey,
                    environment = resolveEnvironment(apiKey),
                    config = config
                )
            )
        }

        /**
         * The match ignores case, so "sandbox_x1" gives `sandbox`. A key with none of these
         * prefixes gives `none`.
         */
        private fun resolveEnvironment(apiKey: String): EnvMode {
            return when {
                apiKey.startsWith("DEV_", ignoreCase = true) ->
                    EnvMode.develop

                apiKey.startsWith("SANDBOX_", ignoreCase = true) ->
                    EnvMode.sandbox

                apiKey.startsWith("PROD_", ignoreCase = true) ->
                    EnvMode.production

                apiKey.startsWith("STAGING_", ignoreCase = true) ->
                    EnvMode.staging

                else ->
                    EnvMode.none
            }
        }

        // Resolves a dependency: a stored instance first, then a creator whose result is stored, then a factory.
        private inline fun <reified T : Any> injectFrom(context: Context): T {
            val injector = context.getInjector()
            val name = T::class.java.name
            // A stored instance wins over any creator or factory registered under the same name.
            if (injector.instances.containsKey(name)) {
                return injector.instances[name] as T
            }
            // A creator runs only on the first lookup; its result is stored, so later calls get
            // the same object.
            if (injector.creators.containsKey(name)) {
                val instance = (injector.creators[name] as () -> Any)()
                injector.instances[name] = instance
                return instance as T
            }
            // A name found in none of the three maps raises an exception instead of returning
            // null.
            if (!injector.factories.containsKey(name)) {
                throw Exception("Object not injected " + T::class.java.canonicalName)
            }
            // A factory is called on every lookup, and its result is not stored.
            return (injector.factories[name] as () -> Any?)() as T
        }
    }
}
