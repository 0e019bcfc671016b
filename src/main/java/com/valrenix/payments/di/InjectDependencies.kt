package com.valrenix.payments.di

import android.content.Context
import com.google.gson.Gson
import com.valrenix.payments.base.usesCases.DynamicGetRequestUseCase
import com.valrenix.payments.base.usesCases.DynamicPostRequestUseCase
import com.valrenix.payments.core.Yuno
import com.valrenix.payments.core.YunoConfig
import com.valrenix.payments.core.useCases.SendEventsUseCase
import com.valrenix.payments.core.useCases.YunoEventReporter
import com.valrenix.payments.core.useCases.YunoEventReporterImpl
import com.valrenix.payments.core.useCases.YunoLogReporter
import com.valrenix.payments.core.useCases.YunoLogsReporterImpl
import com.valrenix.payments.core.useCases.YunoPublishBatch
import com.valrenix.payments.core.useCases.YunoPublishEventsLogs
import com.valrenix.payments.features.payment.useCases.GetDynamicSdkPaymentMethodsUseCase
import com.valrenix.payments.network.api.DynamicSdkApi
import com.valrenix.payments.network.manager.EnvMode
import com.valrenix.payments.preferences.PreferencesKey
import com.valrenix.payments.preferences.PrefsManager

private var injector: Injector? = null

fun injectDependencies(
    context: Context,
    yuno: Yuno? = null,
    eventsCallBack: (() -> Unit)? = null
) {
    // Only the first call creates the injector. Later calls keep every earlier registration and
    // overwrite entries that share a key.
    if (injector == null) {
        injector = Injector()
    }

    // A new PrefsManager replaces any previous one on every call, so the lookups below always
    // resolve it from instances.
    getInjector(context).let {
        val value = PrefsManager()
        it.instances[PrefsManager::class.java.name] = value
    }

    yuno?.let { param ->
        getInjector(context).let {
            it.instances[Yuno::class.java.name] = param
        }

        val preferencesManager: PrefsManager = getInjector(context).let { injector ->
            val name = PrefsManager::class.java.name
            when {
                // Lookup order is instances first, then creators (built once and cached into
                // instances), then factories (built anew on every lookup and never cached). A name
                // found in none of them throws.
                injector.instances.containsKey(name) -> injector.instances[name] as PrefsManager
                injector.creators.containsKey(name) -> {
                    val instance = injector.creators.getValue(name).invoke()
                    injector.instances[name] = instance
                    instance as PrefsManager
                }
                injector.factories.containsKey(name) -> injector.factories.getValue(name).invoke() as PrefsManager
                else -> throw Exception("Object not injected " + PrefsManager::class.java.canonicalName)
            }
        }

        // These key names must match the ones read in the restore branch below. If they differ, a
        // restore cannot find the saved settings.
        val apiKeyKey = PreferencesKey("API_KEY_PREFERENCE_KEY", "")
        val envModeKey = PreferencesKey("ENV_MODE_PREFERENCE_KEY", "")
        val configKey = PreferencesKey("CONFIG_PREFERENCE_KEY", "")

        // Persist the current settings so a later call without a Yuno instance can restore it
        preferencesManager.run {
            // All three keys are cleared before writing, so the stored settings always come from
            // this one call.
            remove(context, apiKeyKey)
            remove(context, envModeKey)
            remove(context, configKey)
            set(context, apiKeyKey, param.apiKey)
            set(context, envModeKey, param.environment.toString())
            set(context, configKey, Gson().toJson(param.config))
        }
    } ?: run {

        val preferencesManager: PrefsManager = getInjector(context).let { injector ->
            val name = PrefsManager::class.java.name
            when {
                injector.instances.containsKey(name) -> injector.instances[name] as PrefsManager
                injector.creators.containsKey(name) -> {
                    val instance = injector.creators.getValue(name).invoke()
                    injector.instances[name] = instance
                    instance as PrefsManager
                }
                injector.factories.containsKey(name) -> injector.factories.getValue(name).invoke() as PrefsManager
                else -> throw Exception("Object not injected " + PrefsManager::class.java.canonicalName)
            }
        }

        // Rebuild the Yuno instance from the stored settings
        preferencesManager.let { preferencesManager ->
            val apiKey = preferencesManager.getString(context, PreferencesKey("API_KEY_PREFERENCE_KEY", ""))
            val envMode = preferencesManager.getString(context, PreferencesKey("ENV_MODE_PREFERENCE_KEY", ""))
            val config = preferencesManager.getString(context, PreferencesKey("CONFIG_PREFERENCE_KEY", ""))
            // EnvMode.valueOf throws IllegalArgumentException for any string that is not an exact
            // constant name, including an empty one. The stored value comes from
            // environment.toString(), so the round trip holds only while that returns the
            // constant's name.
            val params = Yuno(context, apiKey, EnvMode.valueOf(envMode), Gson().fromJson(config, YunoConfig::class.java))

            getInjector(context).let {
                it.instances[Yuno::class.java.name] = params
            }
        }

    }

    // On both branches, these run only after PrefsManager and Yuno have been registered.
    restoreCheckoutModel(context)
    restoreCustomerModel(context)
    injectServices(context)
    injectApis(context)
    injectRepositories(context)
    injectCoreUseCases(context)
    injectEnrollmentUsesCases(context)
    injectEnrollmentViewModel(context)
    injectPaymentUseCase(context)
    injectDynamicSdkUseCases(context)
    injectPaymentViewModels(context)

    getInjector(context).let {
        // SendEventsUseCase must be registered by one of the inject calls above. Otherwise this
        // lookup throws and the reporters below are never registered.
        val sendEventsUseCase: SendEventsUseCase = getInjector(context).let { injector ->
            val name = SendEventsUseCase::class.java.name
            when {
                injector.instances.containsKey(name) -> injector.instances[name] as SendEventsUseCase
                injector.creators.containsKey(name) -> {
                    val instance = injector.creators.getValue(name).invoke()
                    injector.instances[name] = instance
                    instance as SendEventsUseCase
                }
                injector.factories.containsKey(name) -> injector.factories.getValue(name).invoke() as SendEventsUseCase
                else -> throw Exception("Object not injected " + SendEventsUseCase::class.java.canonicalName)
            }
        }

        // This is stored as a single instance, so the event reporter and the log reporter below
        // resolve the same YunoPublishBatch object.
        YunoPublishEventsLogs(sendEventsUseCase).let { value ->
            it.instances[YunoPublishBatch::class.java.name] = value
        }
    }

    getInjector(context).let {
        val value = YunoEventReporterImpl(getInjector(context).let { injector ->
            val name = YunoPublishBatch::class.java.name
            when {
                injector.instances.containsKey(name) -> injector.instances[name] as YunoPublishBatch
                injector.creators.containsKey(name) -> {
                    val instance = injector.creators.getValue(name).invoke()
                    injector.instances[name] = instance
                    instance as YunoPublishBatch
                }
                injector.factories.containsKey(name) -> injector.factories.getValue(name).invoke() as YunoPublishBatch
                else -> throw Exception("Object not injected " + YunoPublishBatch::class.java.canonicalName)
            }
        })
        // The implementation is registered under the interface name, so lookups must use
        // YunoEventReporter, not YunoEventReporterImpl.
        it.instances[YunoEventReporter::class.java.name] = value
    }

    getInjector(context).let {
        val value = YunoLogsReporterImpl(getInjector(context).let { injector ->
            val name = YunoPublishBatch::class.java.name
            when {
                injector.instances.containsKey(name) -> injector.instances[name] as YunoPublishBatch
                injector.creators.containsKey(name) -> {
                    val instance = injector.creators.getValue(name).invoke()
                    injector.instances[name] = instance
                    instance as YunoPublishBatch
                }
                injector.factories.containsKey(name) -> injector.factories.getValue(name).invoke() as YunoPublishBatch
                else -> throw Exception("Object not injected " + YunoPublishBatch::class.java.canonicalName)
            }
        })
        // This is registered under the interface name, as with the event reporter above.
        it.instances[YunoLogReporter::class.java.name] = value
    }
}

/**
 * Each use case here is a factory. Every lookup builds a new instance, and DynamicSdkApi is
 * resolved at lookup time, not at registration. DynamicSdkApi therefore only needs to be
 * registered before the first lookup, not before this function runs.
 */
private fun injectDynamicSdkUseCases(context: Context) {
    getInjector(context).let { injector ->
        val supplier = {
            val dynamicSdkApi: DynamicSdkApi = getInjector(context).let { injector ->
                val name = DynamicSdkApi::class.java.name
                when {
                    injector.instances.containsKey(name) -> injector.instances[name] as DynamicSdkApi
                    injector.creators.containsKey(name) -> {
                        val instance = injector.creators.getValue(name).invoke()
                        injector.instances[name] = instance
                        instance as DynamicSdkApi
                    }
                    injector.factories.containsKey(name) -> injector.factories.getValue(name).invoke() as DynamicSdkApi
                    else -> throw Exception("Object not injected " + DynamicSdkApi::class.java.canonicalName)
                }
            }

            dynamicSdkApi.let { api ->
                GetDynamicSdkPaymentMethodsUseCase(api)
            }
        }
        // Factories are never cached, so two lookups of this use case return two different
        // objects.
        injector.factories[GetDynamicSdkPaymentMethodsUseCase::class.java.name] = supplier
    }

    getInjector(context).let { injector ->
        val supplier = {
            val dynamicSdkApi: DynamicSdkApi = getInjector(context).let { injector ->
                val name = DynamicSdkApi::class.java.name
                when {
                    injector.instances.containsKey(name) -> injector.instances[name] as DynamicSdkApi
                    injector.creators.containsKey(name) -> {
                        val instance = injector.creators.getValue(name).invoke()
                        injector.instances[name] = instance
                        instance as DynamicSdkApi
                    }
                    injector.factories.containsKey(name) -> injector.factories.getValue(name).invoke() as DynamicSdkApi
                    else -> throw Exception("Object not injected " + DynamicSdkApi::class.java.canonicalName)
                }
            }

            dynamicSdkApi.let { api ->
                DynamicGetRequestUseCase(api)
            }
        }
        injector.factories[DynamicGetRequestUseCase::class.java.name] = supplier
    }

    getInjector(context).let { injector ->
        val supplier = {
            val dynamicSdkApi: DynamicSdkApi = getInjector(context).let { injector ->
                val name = DynamicSdkApi::class.java.name
                when {
                    injector.instances.containsKey(name) -> injector.instances[name] as DynamicSdkApi
                    injector.creators.containsKey(name) -> {
                        val instance = injector.creators.getValue(name).invoke()
                        injector.instances[name] = instance
                        instance as DynamicSdkApi
                    }
                    injector.factories.containsKey(name) -> injector.factories.getValue(name).invoke() as DynamicSdkApi
                    else -> throw Exception("Object not injected " + DynamicSdkApi::class.java.canonicalName)
                }
            }

            dynamicSdkApi.let { api ->
                DynamicPostRequestUseCase(api)
            }
        }
        injector.factories[DynamicPostRequestUseCase::class.java.name] = supplier
    }
}
