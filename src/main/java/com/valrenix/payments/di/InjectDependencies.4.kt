package com.valrenix.payments.di

import android.content.Context
import com.valrenix.payments.base.repositories.RepositoryDataConsumer
import com.valrenix.payments.base.repositories.RepositoryDataProducer
import com.valrenix.payments.core.Yuno
import com.valrenix.payments.core.repositories.CountryRepository
import com.valrenix.payments.core.repositories.GlobalDataRepository
import com.valrenix.payments.core.repositories.LinkUrlsRepository
import com.valrenix.payments.core.repositories.ParamsRepositoryFraud
import com.valrenix.payments.core.repositories.ParamsRepositoryPayment
import com.valrenix.payments.core.repositories.PaymentMethodsRepositoryConfig
import com.valrenix.payments.core.repositories.SdkSettingsRepository
import com.valrenix.payments.core.repositories.TreeDSecureSetupRepository
import com.valrenix.payments.core.repositories.UserDocumentRepository
import com.valrenix.payments.features.payment.models.CheckoutModel
import com.valrenix.payments.features.payment.models.CustomerModel
import com.valrenix.payments.features.payment.repositories.PaymentMethodsRepository
import com.valrenix.payments.features.payment.ui.views.PaymentSelected
import com.valrenix.payments.network.manager.retrofit
import com.valrenix.payments.network.services.cardIIn.CardServices
import com.valrenix.payments.network.services.core.CoreServices
import com.valrenix.payments.network.services.dynamicSdk.DynamicSdkServices
import com.valrenix.payments.network.services.enrollment.EnrollmentServices
import com.valrenix.payments.network.services.payments.PaymentServices
import com.valrenix.payments.network.socket.SocketManager
import com.valrenix.payments.preferences.PreferencesKey
import com.valrenix.payments.preferences.PrefsManager

private fun injectRepositories(context: Context) {
    // Creators are lazy. Nothing is built until first resolved, and the resolution code then
    // caches the result in instances.
    getInjector(context).creators[GlobalDataRepository::class.java.name] = { GlobalDataRepository() }
    getInjector(context).creators[CountryRepository::class.java.name] = { CountryRepository() }
    getInjector(context).creators[UserDocumentRepository::class.java.name] = { UserDocumentRepository() }
    getInjector(context).creators[LinkUrlsRepository::class.java.name] = { LinkUrlsRepository() }
    getInjector(context).creators[ParamsRepositoryFraud::class.java.name] = { ParamsRepositoryFraud() }
    getInjector(context).creators[ParamsRepositoryPayment::class.java.name] = { ParamsRepositoryPayment() }
    getInjector(context).creators[PaymentMethodsRepositoryConfig::class.java.name] =
        { PaymentMethodsRepositoryConfig() }
    getInjector(context).creators[TreeDSecureSetupRepository::class.java.name] = { TreeDSecureSetupRepository() }

    getInjector(context).creators[SdkSettingsRepository::class.java.name] = { SdkSettingsRepository() }

    val paymentMethodsRepository = PaymentMethodsRepository()
    // The same PaymentMethodsRepository object is stored under both the producer and the consumer
    // key, so whatever one side writes the other side reads. Creating two separate objects would
    // split that data.
    getInjector(context).instances[RepositoryDataProducer::class.java.name] = paymentMethodsRepository
    getInjector(context).instances[RepositoryDataConsumer::class.java.name] = paymentMethodsRepository

}

fun injectServices(context: Context) {
    val yuno = Yuno.getInstance(context)
    // One Retrofit instance, built with the environment and apiKey current at this call, backs
    // every service factory below. A later change to either value takes effect only if this
    // function runs again.
    val retrofit = retrofit(
        yuno.environment,
        yuno.apiKey,
        context = context
    )

    getInjector(context).factories[CoreServices::class.java.name] = {
        retrofit.create(CoreServices::class.java)
    }
    getInjector(context).factories[CardServices::class.java.name] = {
        retrofit.create(CardServices::class.java)
    }
    getInjector(context).factories[EnrollmentServices::class.java.name] = {
        retrofit.create(EnrollmentServices::class.java)
    }
    getInjector(context).factories[PaymentServices::class.java.name] = {
        retrofit.create(PaymentServices::class.java)
    }

    getInjector(context).factories[DynamicSdkServices::class.java.name] = {
        retrofit.create(DynamicSdkServices::class.java)
    }

    // Environment and apiKey are read again each time this factory runs, not captured here.
    // Factory results are never cached, so each resolution builds a new SocketManager.
    getInjector(context).factories[SocketManager::class.java.name] = {
        val environment = Yuno.getInstance(context).environment
        val apiKey = Yuno.getInstance(context).apiKey
        val injector = getInjector(context)
        val name = GlobalDataRepository::class.java.name
        // Resolve from stored instances first, then creators (result cached), then factories
        val globalDataRepository = if (injector.instances.containsKey(name)) {
            injector.instances[name] as GlobalDataRepository
        } else if (injector.creators.containsKey(name)) {
            val created = injector.creators[name]!!.invoke()
            injector.instances[name] = created
            created as GlobalDataRepository
        } else {
            if (!injector.factories.containsKey(name)) {
                // Resolution fails loudly when no instance, creator or factory is registered under
                // the name.
                throw Exception("Object not injected " + GlobalDataRepository::class.java.canonicalName)
            }
            injector.factories[name]!!.invoke() as GlobalDataRepository
        }
        SocketManager(
            environment,
            apiKey,
            globalDataRepository
        )
    }
}

/**
 * Rebuilds CheckoutModel from stored preferences and registers it as an instance.
 */
private fun restoreCheckoutModel(context: Context) {
    val injector = getInjector(context)
    val name = PrefsManager::class.java.name
    // Resolve from stored instances first, then creators (result cached), then factories
    val prefsManager = if (injector.instances.containsKey(name)) {
        injector.instances[name] as PrefsManager
    } else if (injector.creators.containsKey(name)) {
        val created = injector.creators[name]!!.invoke()
        injector.instances[name] = created
        created as PrefsManager
    } else {
        if (!injector.factories.containsKey(name)) {
            throw Exception("Object not injected " + PrefsManager::class.java.canonicalName)
        }
        injector.factories[name]!!.invoke() as PrefsManager
    }
    val checkoutSession = prefsManager.getString(context, PreferencesKey("CHECKOUT_SESSION_PREFERENCE_KEY", ""))
    val countryCode = prefsManager.getString(context, PreferencesKey("COUNTRY_CODE_PREFERENCE_KEY", ""))
    val merchantSessionId = prefsManager.getString(context, PreferencesKey("MERCHANT_SESSION_ID_PREFERENCE_KEY", ""))
    val paymentSelectedToken =
        prefsManager.getString(context, PreferencesKey("PAYMENT_SELECTED_TOKEN_PREFERENCE_KEY", ""))
    val paymentSelectedType =
        prefsManager.getString(context, PreferencesKey("PAYMENT_SELECTED_TYPE_PREFERENCE_KEY", ""))

    // Both a session and a country code are required. On early return, any CheckoutModel already
    // in instances stays as it was.
    if (checkoutSession.isEmpty() || countryCode.isEmpty()) return

    // An empty stored merchant session id is passed on as null.
    val checkoutMerchantSessionId = if (merchantSessionId.isEmpty()) null else merchantSessionId

    // Token and type are passed through unchecked and may be empty strings.
    val payment = PaymentSelected(
        paymentType = paymentSelectedType,
        vaultedToken = paymentSelectedToken
    )

    val checkoutModel = CheckoutModel(
        checkoutSession = checkoutSession,
        countryCode = countryCode,
        paymentSelected = payment,
        merchantSessionId = checkoutMerchantSessionId
    )

    getInjector(context).instances[CheckoutModel::class.java.name] = checkoutModel
}

/**
 * Rebuilds CustomerModel from stored preferences and registers it as an instance.
 */
private fun restoreCustomerModel(context: Context) {
    val injector = getInjector(context)
    val name = PrefsManager::class.java.name
    // Resolve from stored instances first, then creators (result cached), then factories
    val prefsManager = if (injector.instances.containsKey(name)) {
        injector.instances[name] as PrefsManager
    } else if (injector.creators.containsKey(name)) {
        val created = injector.creators[name]!!.invoke()
        injector.instances[name] = created
        created as PrefsManager
    } else {
        if (!injector.factories.containsKey(name)) {
            throw Exception("Object not injected " + PrefsManager::class.java.canonicalName)
        }
        injector.factories[name]!!.invoke() as PrefsManager
    }
    val customerSession = prefsManager.getString(context, PreferencesKey("CUSTOMER_SESSION_PREFERENCE_KEY", ""))
    // This reads the same country code key as restoreCheckoutModel, so the two restored models
    // share one stored country.
    val countryCode = prefsManager.getString(context, PreferencesKey("COUNTRY_CODE_PREFERENCE_KEY", ""))

    // On early return, any CustomerModel already in instances is left in place.
    if (customerSession.isEmpty() || countryCode.isEmpty()) return

    val customerModel = CustomerModel(
        customerSession = customerSession,
        countryCode = countryCode
    )

    getInjector(context).instances[CustomerModel::class.java.name] = customerModel
}
