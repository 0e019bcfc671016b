/*
 * Builds and fills a process-wide service locator in which every dependency is stored under its
 * class name in one of three maps of Injector: instances hold shared objects, creators build an
 * object on its first lookup and then cache it in instances, and factories build a new object on
 * each lookup. injectDependencies first settles the Yuno configuration, either persisting a passed
 * Yuno into preferences or rebuilding one from them, then restores saved checkout and customer
 * sessions and registers services, APIs, repositories, use cases and view models. Registration
 * mostly stores lambdas, so a dependency graph is only walked when a consumer resolves a key, and
 * each walk checks instances, then creators, then factories. The event and log reporters are built
 * eagerly at the end of injectDependencies around one shared batch publisher. getInjector rebuilds
 * the whole graph from stored preferences whenever the process has no injector yet.
 */
package com.valrenix.payments.di

import android.content.Context
import com.google.gson.Gson
import com.valrenix.payments.base.repositories.BaseRepository
import com.valrenix.payments.core.useCases.CheckoutSessionConfigUseCaseImpl
import com.valrenix.payments.core.useCases.GetCardInformationUseCase
import com.valrenix.payments.core.useCases.GetCardInformationUseCaseImpl
import com.valrenix.payments.core.useCases.GetInstallmentsInformationUseCaseImpl
import com.valrenix.payments.core.useCases.GetThreeDSecureSetupUseCaseImpl
import com.valrenix.payments.core.useCases.SendEventsUseCaseImpl
import com.valrenix.payments.core.useCases.UpdateSDKConfigurationUseCaseImpl
import com.valrenix.payments.features.enrollment.EnrollmentCollectedData
import com.valrenix.payments.features.enrollment.useCases.CancelEnrollmentUseCase
import com.valrenix.payments.features.enrollment.useCases.CancelEnrollmentUseCaseImpl
import com.valrenix.payments.features.enrollment.useCases.EnrollmentAckUseCase
import com.valrenix.payments.features.enrollment.useCases.EnrollmentCardUseCase
import com.valrenix.payments.features.enrollment.useCases.EnrollmentStateUseCase
import com.valrenix.payments.features.enrollment.viewModels.EnrollmentViewModel
import com.valrenix.payments.features.enrollment.viewModels.GetStatusEnrollmentViewModel
import com.valrenix.payments.features.payment.useCases.GetEnrollmentMethodsUseCase
import com.valrenix.payments.features.payment.useCases.GetEnrollmentMethodsUseCaseImpl
import com.valrenix.payments.network.api.CardApi
import com.valrenix.payments.network.api.EnrollmentApi
import com.valrenix.components.extensions.HtmlRequestAdyen
import com.valrenix.components.extensions.cyberSourceFraud
import com.valrenix.components.extensions.getYunoLanguage
import com.valrenix.payments.base.repositories.RepositoryDataConsumer
import com.valrenix.payments.base.repositories.RepositoryDataProducer
import com.valrenix.payments.base.usesCases.DynamicGetRequestUseCase
import com.valrenix.payments.base.usesCases.DynamicPostRequestUseCase
import com.valrenix.payments.base.viewModels.DynamicRequestViewModel
import com.valrenix.payments.core.Yuno
import com.valrenix.payments.core.YunoConfig
import com.valrenix.payments.core.repositories.CountryRepository
import com.valrenix.payments.core.repositories.GlobalDataRepository
import com.valrenix.payments.core.repositories.LinkUrlsRepository
import com.valrenix.payments.core.repositories.ParamsRepositoryFraud
import com.valrenix.payments.core.repositories.ParamsRepositoryPayment
import com.valrenix.payments.core.repositories.PaymentMethodsRepositoryConfig
import com.valrenix.payments.core.repositories.SdkSettingsRepository
import com.valrenix.payments.core.repositories.TreeDSecureSetupRepository
import com.valrenix.payments.core.repositories.UserDocumentRepository
import com.valrenix.payments.core.useCases.CheckoutSessionConfigUseCase
import com.valrenix.payments.core.useCases.GetInstallmentsInformationUseCase
import com.valrenix.payments.core.useCases.GetSdkSettingsUseCase
import com.valrenix.payments.core.useCases.GetSdkSettingsUseCaseImpl
import com.valrenix.payments.core.useCases.GetThreeDSecureSetupUseCase
import com.valrenix.payments.core.useCases.SendEventsUseCase
import com.valrenix.payments.core.useCases.UpdateSDKConfigurationUseCase
import com.valrenix.payments.core.useCases.YunoEventReporter
import com.valrenix.payments.core.useCases.YunoEventReporterImpl
import com.valrenix.payments.core.useCases.YunoLogReporter
import com.valrenix.payments.core.useCases.YunoLogsReporterImpl
import com.valrenix.payments.core.useCases.YunoPublishBatch
import com.valrenix.payments.core.useCases.YunoPublishEventsLogs
import com.valrenix.payments.features.payment.models.CheckoutModel
import com.valrenix.payments.features.payment.models.CustomerModel
import com.valrenix.payments.features.payment.repositories.PaymentMethodsRepository
import com.valrenix.payments.features.payment.ui.views.CardDeployedInformation
import com.valrenix.payments.features.payment.ui.views.PaymentSelected
import com.valrenix.payments.features.payment.useCases.CompletePaymentUseCase
import com.valrenix.payments.features.payment.useCases.CreateOneTimeTokenUseCase
import com.valrenix.payments.features.payment.useCases.CreateOneTimeTokenUseCaseImpl
import com.valrenix.payments.features.payment.useCases.ExpirePaymentUseCase
import com.valrenix.payments.features.payment.useCases.GetDynamicFormUseCase
import com.valrenix.payments.features.payment.useCases.GetDynamicFormUseCaseImpl
import com.valrenix.payments.features.payment.useCases.GetDynamicSdkPaymentMethodsUseCase
import com.valrenix.payments.features.payment.useCases.GetPaymentInformationUseCase
import com.valrenix.payments.features.payment.useCases.GetPaymentInformationUseCaseImpl
import com.valrenix.payments.features.payment.useCases.GetPaymentMethodsUseCase
import com.valrenix.payments.features.payment.useCases.GetPaymentMethodsUseCaseImpl
import com.valrenix.payments.features.payment.useCases.GetPaymentStateUseCase
import com.valrenix.payments.features.payment.useCases.GetPaymentStateUseCaseImpl
import com.valrenix.payments.features.payment.useCases.GetPseBanksUseCase
import com.valrenix.payments.features.payment.useCases.GetPseBanksUseCaseImpl
import com.valrenix.payments.features.payment.useCases.PaymentAckUseCase
import com.valrenix.payments.features.payment.useCases.StartPaymentUseCase
import com.valrenix.payments.features.payment.useCases.StartPaymentUseCaseImpl
import com.valrenix.payments.features.payment.viewModels.Generate3dsUrlViewModel
import com.valrenix.payments.features.payment.viewModels.GenerateTokenViewModel
import com.valrenix.payments.features.payment.viewModels.StartCheckoutViewModel
import com.valrenix.payments.features.payment.viewModels.ThirdPartySessionViewModel
import com.valrenix.payments.network.api.CoreApi
import com.valrenix.payments.network.api.DynamicSdkApi
import com.valrenix.payments.network.api.PaymentApi
import com.valrenix.payments.network.manager.EnvMode
import com.valrenix.payments.network.manager.retrofit
import com.valrenix.payments.network.services.cardIIn.CardServices
import com.valrenix.payments.network.services.core.CoreServices
import com.valrenix.payments.network.services.dynamicSdk.DynamicSdkServices
import com.valrenix.payments.network.services.enrollment.EnrollmentServices
import com.valrenix.payments.network.services.payments.PaymentServices
import com.valrenix.payments.network.services.payments.models.PaymentMethodDTO
import com.valrenix.payments.network.socket.SocketManager
import com.valrenix.payments.preferences.PreferencesKey
import com.valrenix.payments.preferences.PrefsManager

/**
 * Process-wide holder for the locator. Because it is private to this file, it is assigned only
 * inside injectDependencies, which creates it when null, and nothing here clears it. Registrations
 * from earlier calls therefore stay until a later call overwrites the same key.
 */
private var injector: Injector? = null

/**
 * The SDK's injector; when the process has none yet, it is rebuilt from the stored settings.
 */
fun getInjector(context: Context): Injector {
    // With no injector yet, this calls injectDependencies without a Yuno, so the restore branch
    // rebuilds the configuration from preferences written by an earlier call that did pass one.
    if (injector == null) {
        injectDependencies(context)
    }
    // The assertion holds because injectDependencies assigns the field before doing anything else.
    // If injection throws partway, for example on an unparsable stored environment, the exception
    // reaches the caller, and the next call finds a non-null but partly filled injector and does
    // not inject again.
    return injector!!
}

/**
 * The extension and the plain function above both compile to a static getInjector(Context) method,
 * so the JVM name is changed to keep the two signatures from clashing; Kotlin callers still write
 * context.getInjector().
 */
@JvmName("getInjectorOf")
fun Context.getInjector(): Injector = getInjector(this)

/**
 * Call this with a Yuno to set up or replace the configuration, or without one to rebuild it from
 * what an earlier call persisted. Each call registers every key again, so later resolves see the
 * new lambdas. Objects already cached in instances, such as repositories that creators built
 * earlier, are kept, because lookups check instances before creators.
 */
fun injectDependencies(
    context: Context,
    yuno: Yuno? = null,
    eventsCallBack: (() -> Unit)? = null
) {
    // The injector is created before the first getInjector call below. Otherwise getInjector would
    // find null and call back into this function, this time without the Yuno argument.
    if (injector == null) {
        injector = Injector()
    }

    // A fresh PrefsManager replaces any earlier one on every call. Both branches below and both
    // restore helpers resolve this same object through the instances map.
    getInjector(context).let {
        val value = PrefsManager()
        it.instances[PrefsManager::class.java.name] = value
    }

    // The elvis branch runs when yuno is null, and also whenever this let block itself evaluates
    // to null. The last expression of the block must therefore stay non-null, or the restore
    // branch would run right after persisting.
    yuno?.let { param ->
        getInjector(context).let {
            it.instances[Yuno::class.java.name] = param
        }

        // Resolves the PrefsManager stored just above, so the instances branch is the one taken.
        // The creator and factory branches keep the same lookup order as resolveDependency.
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

        val apiKeyKey = PreferencesKey("API_KEY_PREFERENCE_KEY", "")
        val envModeKey = PreferencesKey("ENV_MODE_PREFERENCE_KEY", "")
        val configKey = PreferencesKey("CONFIG_PREFERENCE_KEY", "")

        // Persist the current settings so a later call without a Yuno instance can restore it
        preferencesManager.run {
            // Each key is cleared and then written. The restore branch later parses the
            // environment text with EnvMode.valueOf and the config JSON with Gson into YunoConfig,
            // so whatever is written here must stay readable by those two calls.
            remove(context, apiKeyKey)
            remove(context, envModeKey)
            remove(context, configKey)
            set(context, apiKeyKey, param.apiKey)
            set(context, envModeKey, param.environment.toString())
            set(context, configKey, Gson().toJson(param.config))
        }
    } ?: run {

        // Same lookup as in the other branch. Again the PrefsManager stored at the top of this
        // call is found in instances.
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
            // EnvMode.valueOf throws IllegalArgumentException when the stored text matches no
            // constant name exactly, and that aborts the whole injection. Gson turns the stored
            // JSON back into a YunoConfig by reflection on that class's fields.
            val params = Yuno(context, apiKey, EnvMode.valueOf(envMode), Gson().fromJson(config, YunoConfig::class.java))

            getInjector(context).let {
                // The rebuilt Yuno is stored under the same key the other branch uses, so after
                // either path later lookups of Yuno find an entry.
                it.instances[Yuno::class.java.name] = params
            }
        }

    }

    // The two restore helpers need only the PrefsManager registered above. The register calls
    // after them mostly store lambdas; injectServices is the exception and builds its Retrofit
    // client right away from Yuno.getInstance, so it runs after the Yuno entry has been settled.
    restoreCheckoutModel(context)
    restoreCustomerModel(context)
    injectServices(context)
    injectApis(context)
    // Besides creator lambdas, injectRepositories stores one PaymentMethodsRepository object
    // immediately, under two keys.
    injectRepositories(context)
    injectCoreUseCases(context)
    injectEnrollmentUsesCases(context)
    injectEnrollmentViewModel(context)
    injectPaymentUseCase(context)
    injectDynamicSdkUseCases(context)
    // Factory lambdas resolve their dependencies only when invoked. Their order among these calls
    // therefore does not matter, as long as every one is registered before the first resolve,
    // which happens just below.
    injectPaymentViewModels(context)

    getInjector(context).let {
        // This is the first resolve of the run. SendEventsUseCase comes from the factory set in
        // injectCoreUseCases, and building it resolves its constructor's dependencies through the
        // same lookups, so every registration above must already be in place.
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

        // The publisher is stored as an instance under the YunoPublishBatch interface name, not
        // its own class name. Lookups by YunoPublishBatch find it, and both reporters below
        // receive this single object.
        YunoPublishEventsLogs(sendEventsUseCase).let { value ->
            it.instances[YunoPublishBatch::class.java.name] = value
        }
    }

    getInjector(context).let {
        // The instances branch is taken here, since the batch publisher was stored just above.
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
        // The reporter is stored under its interface name as an instance, so every consumer
        // resolving YunoEventReporter shares this one object rather than building its own.
        it.instances[YunoEventReporter::class.java.name] = value
    }

    getInjector(context).let {
        // Again the instances branch is taken, so this log reporter and the event reporter publish
        // through the same batch object.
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
        // GenerateTokenViewModel looks YunoLogReporter up as optional. It receives this object
        // only when injectDependencies has reached this point before that view model is built.
        it.instances[YunoLogReporter::class.java.name] = value
    }
}

/**
 * Each API factory builds a new API around whatever its constructor takes. resolveDependency
 * infers its type argument from that parameter's declared type, so the key registered for the
 * dependency must be exactly that declared class's name.
 */
private fun injectApis(context: Context) {
    getInjector(context).factories[CoreApi::class.java.name] = { CoreApi(resolveDependency(context)) }
    getInjector(context).factories[CardApi::class.java.name] = { CardApi(resolveDependency(context)) }
    getInjector(context).factories[EnrollmentApi::class.java.name] = { EnrollmentApi(resolveDependency(context)) }
    getInjector(context).factories[PaymentApi::class.java.name] = { PaymentApi(resolveDependency(context)) }
    getInjector(context).factories[DynamicSdkApi::class.java.name] = { DynamicSdkApi(resolveDependency(context)) }
}

/**
 * Use-case factories return a new object on every resolve, and their dependencies are resolved
 * again each time. Two consumers therefore share a use case's dependency only when that dependency
 * sits in instances or comes from a creator.
 */
private fun injectCoreUseCases(context: Context) {
    getInjector(context).factories[CheckoutSessionConfigUseCase::class.java.name] = {
        CheckoutSessionConfigUseCaseImpl(
            resolveDependency(context), resolveDependency(context), resolveDependency(context)
        )
    }
    // Each of the six constructor arguments is resolved by its declared parameter type. A missing
    // registration for any of them throws "Object not injected" only when this factory runs, not
    // at registration time.
    getInjector(context).factories[UpdateSDKConfigurationUseCase::class.java.name] = {
        UpdateSDKConfigurationUseCaseImpl(
            resolveDependency(context),
            resolveDependency(context),
            resolveDependency(context),
            resolveDependency(context),
            resolveDependency(context),
            resolveDependency(context)
        )
    }
    // The card and installment use cases each get one dependency, resolved anew for every object
    // built.
    getInjector(context).factories[GetCardInformationUseCase::class.java.name] = {
        GetCardInformationUseCaseImpl(resolveDependency(context))
    }
    getInjector(context).factories[GetInstallmentsInformationUseCase::class.java.name] = {
        GetInstallmentsInformationUseCaseImpl(resolveDependency(context))
    }
    // Two dependencies, resolved by declared type; when either is a creator-built repository,
    // every GetThreeDSecureSetupUseCase shares the same object.
    getInjector(context).factories[GetThreeDSecureSetupUseCase::class.java.name] = {
        GetThreeDSecureSetupUseCaseImpl(resolveDependency(context), resolveDependency(context))
    }
    // This factory runs during injection itself, because SendEventsUseCase is resolved eagerly at
    // the end of injectDependencies.
    getInjector(context).factories[SendEventsUseCase::class.java.name] = {
        SendEventsUseCaseImpl(resolveDependency(context))
    }
}

/**
 * The first three enrollment use cases are registered under their own concrete class names.
 * CancelEnrollmentUseCase and GetEnrollmentMethodsUseCase map their key to a separate Impl class,
 * so callers must resolve them by the key type named here.
 */
private fun injectEnrollmentUsesCases(context: Context) {
    getInjector(context).factories[EnrollmentCardUseCase::class.java.name] = {
        EnrollmentCardUseCase(resolveDependency(context))
    }
    getInjector(context).factories[EnrollmentStateUseCase::class.java.name] = {
        EnrollmentStateUseCase(resolveDependency(context))
    }
    getInjector(context).factories[EnrollmentAckUseCase::class.java.name] = {
        EnrollmentAckUseCase(resolveDependency(context))
    }
    getInjector(context).factories[CancelEnrollmentUseCase::class.java.name] = {
        CancelEnrollmentUseCaseImpl(resolveDependency(context))
    }
    // Enrollment methods get a repository of their own, apart from the payment methods' one.
    getInjector(context).factories[GetEnrollmentMethodsUseCase::class.java.name] = {
        GetEnrollmentMethodsUseCaseImpl(resolveDependency(context), BaseRepository())
    }
}

private fun injectEnrollmentViewModel(context: Context) {
    // The first two arguments resolve by declared parameter type through resolveDependency. The
    // third goes through the injector's getNullable rather than the strict lookup.
    getInjector(context).factories[GetStatusEnrollmentViewModel::class.java.name] = {
        GetStatusEnrollmentViewModel(
            resolveDependency(context),
            resolveDependency(context),
            getInjector(context).getNullable<EnrollmentCollectedData>()
        )
    }
    // The last argument is whatever timeToRefreshPaymentState holds, on the GlobalDataRepository
    // that the creator builds once and caches, at the moment this factory runs.
    getInjector(context).factories[EnrollmentViewModel::class.java.name] = {
        EnrollmentViewModel(
            resolveDependency(context),
            resolveDependency(context),
            resolveDependency(context),
            resolveDependency(context),
            resolveDependency(context),
            resolveDependency(context),
            resolveDependency(context),
            resolveDependency<GlobalDataRepository>(context).timeToRefreshPaymentState
        )
    }
}

private fun injectDynamicSdkUseCases(context: Context) {
    // Each of the three suppliers in this function spells out the DynamicSdkApi lookup inline,
    // following the same order as resolveDependency, so each dynamic use case gets its own API
    // object.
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
                    // DynamicSdkApi is registered as a factory in injectApis. Unless an instance
                    // is stored under its name, this branch runs and builds a new API on each
                    // supplier call.
                    injector.factories.containsKey(name) -> injector.factories.getValue(name).invoke() as DynamicSdkApi
                    else -> throw Exception("Object not injected " + DynamicSdkApi::class.java.canonicalName)
                }
            }

            dynamicSdkApi.let { api ->
                GetDynamicSdkPaymentMethodsUseCase(api)
            }
        }
        // Because it is registered as a factory, each resolve of
        // GetDynamicSdkPaymentMethodsUseCase runs the whole supplier again, including the API
        // lookup.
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
        // DynamicRequestViewModel's factory resolves this GET use case and the POST one below,
        // each holding a separately built DynamicSdkApi.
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
        // Same pattern as the GET supplier. Only the use case class wrapped around the API
        // differs.
        injector.factories[DynamicPostRequestUseCase::class.java.name] = supplier
    }
}

// Looks a dependency up by its class name: a cached instance first, then a creator
// (whose result is cached), then a factory (whose result is not cached).
@Suppress("UNCHECKED_CAST")
private inline fun <reified T> resolveDependency(context: Context): T {
    // Reified T lets the lookup use the caller's expected type. Where a call gives no explicit
    // type argument, Kotlin infers T from the constructor parameter or variable that receives the
    // result.
    val injector = getInjector(context)
    // Generic arguments are erased. For example,
    // resolveDependency<RepositoryDataProducer<List<PaymentMethodDTO>>> looks up the plain
    // RepositoryDataProducer class name, which is why injectRepositories registers under
    // RepositoryDataProducer::class.java.name.
    val name = T::class.java.name
    return when {
        // A value stored under the name but of another class fails this cast with
        // ClassCastException. Generic arguments are not checked at runtime, so a stored
        // RepositoryDataConsumer passes for any element type.
        injector.instances.containsKey(name) -> injector.instances[name] as T
        injector.creators.containsKey(name) -> {
            val created = (injector.creators[name] as () -> Any).invoke()
            // Caching the creator's result makes later resolves return the same object. The
            // creator stays registered but is not called again while the instance is present.
            injector.instances[name] = created
            created as T
        }
        // Factory results are not cached, so every resolve through this branch yields a new
        // object, and its own dependencies are resolved again.
        injector.factories.containsKey(name) ->
            (injector.factories[name] as () -> Any?).invoke() as T
        else -> throw Exception("Object not injected ${T::class.java.canonicalName}")
    }
}

// Wires the payment use cases into the injector as factories, resolving each one's
// API and repository dependencies when the factory runs.
private fun injectPaymentUseCase(context: Context) {
    // The producer key and the consumer key both hold the same PaymentMethodsRepository object.
    // The repository given here is thus the very object that GetPaymentInformationUseCase and
    // CreateOneTimeTokenUseCase receive below.
    getInjector(context).factories[GetPaymentMethodsUseCase::class.java.name] = {
        GetPaymentMethodsUseCaseImpl(
            resolveDependency<PaymentApi>(context),
            resolveDependency<RepositoryDataProducer<List<PaymentMethodDTO>>>(context)
        )
    }
    // Only the API is needed, and it is a new PaymentApi each time, because APIs are factories.
    getInjector(context).factories[GetPaymentStateUseCase::class.java.name] = {
        GetPaymentStateUseCaseImpl(
            resolveDependency<PaymentApi>(context)
        )
    }
    // This consumer resolves to the shared PaymentMethodsRepository stored in instances, not to a
    // new repository.
    getInjector(context).factories[GetPaymentInformationUseCase::class.java.name] = {
        GetPaymentInformationUseCaseImpl(
            resolveDependency<PaymentApi>(context),
            resolveDependency<RepositoryDataConsumer<List<PaymentMethodDTO>>>(context)
        )
    }
    // This use case shares the same PaymentMethodsRepository consumer as the payment-information
    // use case above.
    getInjector(context).factories[CreateOneTimeTokenUseCase::class.java.name] = {
        CreateOneTimeTokenUseCaseImpl(
            resolveDependency<PaymentApi>(context),
            resolveDependency<RepositoryDataConsumer<List<PaymentMethodDTO>>>(context)
        )
    }
    // Every resolve gives StartPaymentUseCase its own new CreateOneTimeTokenUseCase and
    // GetPaymentInformationUseCase, separate from those handed to view models; only the shared
    // repository underneath is common to all.
    getInjector(context).factories[StartPaymentUseCase::class.java.name] = {
        StartPaymentUseCaseImpl(
            resolveDependency<CreateOneTimeTokenUseCase>(context),
            resolveDependency<GetPaymentInformationUseCase>(context)
        )
    }
    // The acknowledgement, completion and expiry use cases below each wrap a newly built
    // PaymentApi.
    getInjector(context).factories[PaymentAckUseCase::class.java.name] = {
        PaymentAckUseCase(
            resolveDependency<PaymentApi>(context)
        )
    }
    getInjector(context).factories[CompletePaymentUseCase::class.java.name] = {
        CompletePaymentUseCase(
            resolveDependency<PaymentApi>(context)
        )
    }
    // HtmlRequestAdyen takes no dependencies, and a new object is built on each resolve.
    getInjector(context).factories[HtmlRequestAdyen::class.java.name] = {
        HtmlRequestAdyen()
    }
    getInjector(context).factories[ExpirePaymentUseCase::class.java.name] = {
        ExpirePaymentUseCase(
            resolveDependency<PaymentApi>(context)
        )
    }
    // The bank-list and dynamic-form use cases below follow the same one-API pattern.
    getInjector(context).factories[GetPseBanksUseCase::class.java.name] = {
        GetPseBanksUseCaseImpl(
            resolveDependency<PaymentApi>(context)
        )
    }
    getInjector(context).factories[GetDynamicFormUseCase::class.java.name] = {
        GetDynamicFormUseCaseImpl(
            resolveDependency<PaymentApi>(context)
        )
    }
    // SdkSettingsRepository comes from a creator, so this use case and Generate3dsUrlViewModel,
    // which resolves the repository directly, hold the same object.
    getInjector(context).factories[GetSdkSettingsUseCase::class.java.name] = {
        GetSdkSettingsUseCaseImpl(
            resolveDependency<CoreApi>(context),
            resolveDependency<SdkSettingsRepository>(context)
        )
    }
}

// Registers the payment view model factories with the injector.
// Each dependency is resolved from cached instances first, then from creators
// (whose result is cached), then from factories (whose result is not cached).
private fun injectPaymentViewModels(context: Context) {
    // In this file a CheckoutModel is stored only by restoreCheckoutModel. When that helper
    // returned early and no CheckoutModel is present, the else branch throws and this view model
    // cannot be built.
    getInjector(context).factories[StartCheckoutViewModel::class.java.name] =
        { 
            val checkoutModel = getInjector(context).let { injector ->
                val name = CheckoutModel::class.java.name
                when {
                    injector.instances.containsKey(name) -> { injector.instances[name] }
                    injector.creators.containsKey(name) -> { injector.creators[name]!!().also { injector.instances[name] = it } }
                    // A value found only among factories is built here and not stored, so repeated
                    // lookups in one supplier would give different objects.
                    injector.factories.containsKey(name) -> { injector.factories[name]!!() }
                    else -> { throw Exception("Object not injected " + CheckoutModel::class.java.canonicalName) }
                }
            } as CheckoutModel
            val cardDeployedInformation = getInjector(context).let { injector ->
                val name = CardDeployedInformation::class.java.name
                when {
                    injector.instances.containsKey(name) -> { injector.instances[name] }
                    injector.creators.containsKey(name) -> { injector.creators[name]!!().also { injector.instances[name] = it } }
                    injector.factories.containsKey(name) -> { injector.factories[name]!!() }
                    else -> { throw Exception("Object not injected " + CardDeployedInformation::class.java.canonicalName) }
                }
            } as CardDeployedInformation
            val startPaymentUseCase = getInjector(context).let { injector ->
                val name = StartPaymentUseCase::class.java.name
                when {
                    injector.instances.containsKey(name) -> { injector.instances[name] }
                    injector.creators.containsKey(name) -> { injector.creators[name]!!().also { injector.instances[name] = it } }
                    // StartPaymentUseCase is a factory, so each StartCheckoutViewModel gets a new
                    // one with its own freshly resolved dependencies.
                    injector.factories.containsKey(name) -> { injector.factories[name]!!() }
                    else -> { throw Exception("Object not injected " + StartPaymentUseCase::class.java.canonicalName) }
                }
            } as StartPaymentUseCase
            val getPseBanksUseCase = getInjector(context).let { injector ->
                val name = GetPseBanksUseCase::class.java.name
                when {
                    injector.instances.containsKey(name) -> { injector.instances[name] }
                    injector.creators.containsKey(name) -> { injector.creators[name]!!().also { injector.instances[name] = it } }
                    injector.factories.containsKey(name) -> { injector.factories[name]!!() }
                    else -> { throw Exception("Object not injected " + GetPseBanksUseCase::class.java.canonicalName) }
                }
            } as GetPseBanksUseCase
            val getPaymentInformationUseCase = getInjector(context).let { injector ->
                val name = GetPaymentInformationUseCase::class.java.name
                when {
                    injector.instances.containsKey(name) -> { injector.instances[name] }
                    injector.creators.containsKey(name) -> { injector.creators[name]!!().also { injector.instances[name] = it } }
                    injector.factories.containsKey(name) -> { injector.factories[name]!!() }
                    else -> { throw Exception("Object not injected " + GetPaymentInformationUseCase::class.java.canonicalName) }
                }
            } as GetPaymentInformationUseCase
            val checkoutSessionConfigUseCase = getInjector(context).let { injector ->
                val name = CheckoutSessionConfigUseCase::class.java.name
                when {
                    injector.instances.containsKey(name) -> { injector.instances[name] }
                    injector.creators.containsKey(name) -> { injector.creators[name]!!().also { injector.instances[name] = it } }
                    injector.factories.containsKey(name) -> { injector.factories[name]!!() }
                    else -> { throw Exception("Object not injected " + CheckoutSessionConfigUseCase::class.java.canonicalName) }
                }
            } as CheckoutSessionConfigUseCase
            val updateSDKConfigurationUseCase = getInjector(context).let { injector ->
                val name = UpdateSDKConfigurationUseCase::class.java.name
                when {
                    injector.instances.containsKey(name) -> { injector.instances[name] }
                    injector.creators.containsKey(name) -> { injector.creators[name]!!().also { injector.instances[name] = it } }
                    injector.factories.containsKey(name) -> { injector.factories[name]!!() }
                    else -> { throw Exception("Object not injected " + UpdateSDKConfigurationUseCase::class.java.canonicalName) }
                }
            } as UpdateSDKConfigurationUseCase
            val paramsRepositoryCybersourceFraud = getInjector(context).let { injector ->
                val name = ParamsRepositoryFraud::class.java.name
                // ParamsRepositoryFraud comes from a creator, so this view model and
                // GenerateTokenViewModel receive the same cached repository.
                when {
                    injector.instances.containsKey(name) -> { injector.instances[name] }
                    injector.creators.containsKey(name) -> { injector.creators[name]!!().also { injector.instances[name] = it } }
                    injector.factories.containsKey(name) -> { injector.factories[name]!!() }
                    else -> { throw Exception("Object not injected " + ParamsRepositoryFraud::class.java.canonicalName) }
                }
            } as ParamsRepositoryFraud
            val getInstallmentsInformationUseCase = getInjector(context).let { injector ->
                val name = GetInstallmentsInformationUseCase::class.java.name
                when {
                    injector.instances.containsKey(name) -> { injector.instances[name] }
                    injector.creators.containsKey(name) -> { injector.creators[name]!!().also { injector.instances[name] = it } }
                    injector.factories.containsKey(name) -> { injector.factories[name]!!() }
                    else -> { throw Exception("Object not injected " + GetInstallmentsInformationUseCase::class.java.canonicalName) }
                }
            } as GetInstallmentsInformationUseCase
            val getThreeDSecureSetupUseCase = getInjector(context).let { injector ->
                val name = GetThreeDSecureSetupUseCase::class.java.name
                when {
                    injector.instances.containsKey(name) -> { injector.instances[name] }
                    injector.creators.containsKey(name) -> { injector.creators[name]!!().also { injector.instances[name] = it } }
                    injector.factories.containsKey(name) -> { injector.factories[name]!!() }
                    else -> { throw Exception("Object not injected " + GetThreeDSecureSetupUseCase::class.java.canonicalName) }
                }
            } as GetThreeDSecureSetupUseCase
            val getSdkSettingsUseCase = getInjector(context).let { injector ->
                val name = GetSdkSettingsUseCase::class.java.name
                // The language and the fraud value just after this lookup are read from the
                // context on every factory call. A view model sees the values current when it was
                // built, not later changes.
                when {
                    injector.instances.containsKey(name) -> { injector.instances[name] }
                    injector.creators.containsKey(name) -> { injector.creators[name]!!().also { injector.instances[name] = it } }
                    injector.factories.containsKey(name) -> { injector.factories[name]!!() }
                    else -> { throw Exception("Object not injected " + GetSdkSettingsUseCase::class.java.canonicalName) }
                }
            } as GetSdkSettingsUseCase
            val yunoLanguage = context.getYunoLanguage()
            val getOrganizationId = context.cyberSourceFraud()
            val treeDSecureSetupRepository = getInjector(context).let { injector ->
                val name = TreeDSecureSetupRepository::class.java.name
                // TreeDSecureSetupRepository is a creator-built singleton, shared with
                // GenerateTokenViewModel and with any use case that takes it by declared type.
                when {
                    injector.instances.containsKey(name) -> { injector.instances[name] }
                    injector.creators.containsKey(name) -> { injector.creators[name]!!().also { injector.instances[name] = it } }
                    injector.factories.containsKey(name) -> { injector.factories[name]!!() }
                    else -> { throw Exception("Object not injected " + TreeDSecureSetupRepository::class.java.canonicalName) }
                }
            } as TreeDSecureSetupRepository
    StartCheckoutViewModel(
checkoutModel, 
cardDeployedInformation, 
startPaymentUseCase, 
getPseBanksUseCase, 
getPaymentInformationUseCase, 
checkoutSessionConfigUseCase, 
updateSDKConfigurationUseCase, 
paramsRepositoryCybersourceFraud, 
getInstallmentsInformationUseCase, 
getThreeDSecureSetupUseCase, 
getSdkSettingsUseCase, 
yunoLanguage, 
getOrganizationId, 
treeDSecureSetupRepository
    )
    }
    // Both use cases are factories, so each DynamicRequestViewModel receives its own pair, each
    // holding a separate DynamicSdkApi.
    getInjector(context).factories[DynamicRequestViewModel::class.java.name] =
        { 
            val dynamicGetRequestUseCase = getInjector(context).let { injector ->
                val name = DynamicGetRequestUseCase::class.java.name
                when {
                    injector.instances.containsKey(name) -> { injector.instances[name] }
                    injector.creators.containsKey(name) -> { injector.creators[name]!!().also { injector.instances[name] = it } }
                    injector.factories.containsKey(name) -> { injector.factories[name]!!() }
                    else -> { throw Exception("Object not injected " + DynamicGetRequestUseCase::class.java.canonicalName) }
                }
            } as DynamicGetRequestUseCase
            val dynamicPostRequestUseCase = getInjector(context).let { injector ->
                val name = DynamicPostRequestUseCase::class.java.name
                when {
                    injector.instances.containsKey(name) -> { injector.instances[name] }
                    injector.creators.containsKey(name) -> { injector.creators[name]!!().also { injector.instances[name] = it } }
                    injector.factories.containsKey(name) -> { injector.factories[name]!!() }
                    else -> { throw Exception("Object not injected " + DynamicPostRequestUseCase::class.java.canonicalName) }
                }
            } as DynamicPostRequestUseCase
    DynamicRequestViewModel(
dynamicGetRequestUseCase, 
dynamicPostRequestUseCase
    )
    }
    // Like StartCheckoutViewModel, this factory needs a CheckoutModel already stored in instances,
    // or the lookup below throws.
    getInjector(context).factories[ThirdPartySessionViewModel::class.java.name] =
        { 
            val checkoutModel = getInjector(context).let { injector ->
                val name = CheckoutModel::class.java.name
                when {
                    injector.instances.containsKey(name) -> { injector.instances[name] }
                    injector.creators.containsKey(name) -> { injector.creators[name]!!().also { injector.instances[name] = it } }
                    injector.factories.containsKey(name) -> { injector.factories[name]!!() }
                    else -> { throw Exception("Object not injected " + CheckoutModel::class.java.canonicalName) }
                }
            } as CheckoutModel
            val checkoutSessionConfigUseCase = getInjector(context).let { injector ->
                val name = CheckoutSessionConfigUseCase::class.java.name
                when {
                    injector.instances.containsKey(name) -> { injector.instances[name] }
                    injector.creators.containsKey(name) -> { injector.creators[name]!!().also { injector.instances[name] = it } }
                    injector.factories.containsKey(name) -> { injector.factories[name]!!() }
                    else -> { throw Exception("Object not injected " + CheckoutSessionConfigUseCase::class.java.canonicalName) }
                }
            } as CheckoutSessionConfigUseCase
            val paramsRepositoryPayment = getInjector(context).let { injector ->
                val name = ParamsRepositoryPayment::class.java.name
                // ParamsRepositoryPayment comes from a creator, so the first resolve builds it and
                // every later ThirdPartySessionViewModel shares it.
                when {
                    injector.instances.containsKey(name) -> { injector.instances[name] }
                    injector.creators.containsKey(name) -> { injector.creators[name]!!().also { injector.instances[name] = it } }
                    injector.factories.containsKey(name) -> { injector.factories[name]!!() }
                    else -> { throw Exception("Object not injected " + ParamsRepositoryPayment::class.java.canonicalName) }
                }
            } as ParamsRepositoryPayment
    ThirdPartySessionViewModel(
checkoutModel, 
checkoutSessionConfigUseCase, 
paramsRepositoryPayment
    )
    }
    // Of all the lookups in this factory, only the log reporter is optional; any other missing key
    // throws while the view model is being built.
    getInjector(context).factories[GenerateTokenViewModel::class.java.name] =
        { 
            val checkoutModel = getInjector(context).let { injector ->
                val name = CheckoutModel::class.java.name
                when {
                    injector.instances.containsKey(name) -> { injector.instances[name] }
                    injector.creators.containsKey(name) -> { injector.creators[name]!!().also { injector.instances[name] = it } }
                    injector.factories.containsKey(name) -> { injector.factories[name]!!() }
                    else -> { throw Exception("Object not injected " + CheckoutModel::class.java.canonicalName) }
                }
            } as CheckoutModel
            val treeDSecureSetupRepository = getInjector(context).let { injector ->
                val name = TreeDSecureSetupRepository::class.java.name
                // The same cached TreeDSecureSetupRepository that StartCheckoutViewModel receives.
                when {
                    injector.instances.containsKey(name) -> { injector.instances[name] }
                    injector.creators.containsKey(name) -> { injector.creators[name]!!().also { injector.instances[name] = it } }
                    injector.factories.containsKey(name) -> { injector.factories[name]!!() }
                    else -> { throw Exception("Object not injected " + TreeDSecureSetupRepository::class.java.canonicalName) }
                }
            } as TreeDSecureSetupRepository
            // The log reporter is optional: a missing registration yields null instead of an error.
            val yunoLogReporter: YunoLogReporter? = getInjector(context).let { injector ->
                val name = YunoLogReporter::class.java.name
                when {
                    injector.instances.containsKey(name) -> { injector.instances[name] }
                    injector.creators.containsKey(name) -> { injector.creators[name]!!().also { injector.instances[name] = it } }
                    injector.factories.containsKey(name) -> { injector.factories[name]!!() }
                    else -> { null }
                }
            } as YunoLogReporter?
            val createOneTimeTokenUseCase = getInjector(context).let { injector ->
                val name = CreateOneTimeTokenUseCase::class.java.name
                // A factory result, so the token use case is new per view model, while the
                // payment-methods consumer inside it is the shared repository.
                when {
                    injector.instances.containsKey(name) -> { injector.instances[name] }
                    injector.creators.containsKey(name) -> { injector.creators[name]!!().also { injector.instances[name] = it } }
                    injector.factories.containsKey(name) -> { injector.factories[name]!!() }
                    else -> { throw Exception("Object not injected " + CreateOneTimeTokenUseCase::class.java.canonicalName) }
                }
            } as CreateOneTimeTokenUseCase
            val paramsRepositoryCybersourceFraud = getInjector(context).let { injector ->
                val name = ParamsRepositoryFraud::class.java.name
                when {
                    injector.instances.containsKey(name) -> { injector.instances[name] }
                    injector.creators.containsKey(name) -> { injector.creators[name]!!().also { injector.instances[name] = it } }
                    injector.factories.containsKey(name) -> { injector.factories[name]!!() }
                    else -> { throw Exception("Object not injected " + ParamsRepositoryFraud::class.java.canonicalName) }
                }
            } as ParamsRepositoryFraud
            val getThreeDSecureSetupUseCase = getInjector(context).let { injector ->
                val name = GetThreeDSecureSetupUseCase::class.java.name
                // The 3DS setup use case is rebuilt per view model, but the repositories it
                // resolves by declared type are shared if they come from creators.
                when {
                    injector.instances.containsKey(name) -> { injector.instances[name] }
                    injector.creators.containsKey(name) -> { injector.creators[name]!!().also { injector.instances[name] = it } }
                    injector.factories.containsKey(name) -> { injector.factories[name]!!() }
                    else -> { throw Exception("Object not injected " + GetThreeDSecureSetupUseCase::class.java.canonicalName) }
                }
            } as GetThreeDSecureSetupUseCase
            val yunoLanguage = context.getYunoLanguage()
            val getOrganizationId = context.cyberSourceFraud()
    // The fourth constructor parameter keeps its default value.
    GenerateTokenViewModel(
checkoutModel, 
treeDSecureSetupRepository, 
yunoLogReporter, 
createTokenUseCase = createOneTimeTokenUseCase, 
paramsRepositoryFraud = paramsRepositoryCybersourceFraud, 
getThreeDSecureSetupUseCase = getThreeDSecureSetupUseCase, 
language = yunoLanguage, 
deviceFingerCyberSource = getOrganizationId
    )
    }
    // Generate3dsUrlViewModel also depends on a stored CheckoutModel and throws the same way when
    // none is present.
    getInjector(context).factories[Generate3dsUrlViewModel::class.java.name] =
        { 
            val checkoutModel = getInjector(context).let { injector ->
                val name = CheckoutModel::class.java.name
                when {
                    injector.instances.containsKey(name) -> { injector.instances[name] }
                    injector.creators.containsKey(name) -> { injector.creators[name]!!().also { injector.instances[name] = it } }
                    injector.factories.containsKey(name) -> { injector.factories[name]!!() }
                    else -> { throw Exception("Object not injected " + CheckoutModel::class.java.canonicalName) }
                }
            } as CheckoutModel
            val getPaymentStateUseCase = getInjector(context).let { injector ->
                val name = GetPaymentStateUseCase::class.java.name
                when {
                    injector.instances.containsKey(name) -> { injector.instances[name] }
                    injector.creators.containsKey(name) -> { injector.creators[name]!!().also { injector.instances[name] = it } }
                    injector.factories.containsKey(name) -> { injector.factories[name]!!() }
                    else -> { throw Exception("Object not injected " + GetPaymentStateUseCase::class.java.canonicalName) }
                }
            } as GetPaymentStateUseCase
            val paymentAckUseCase = getInjector(context).let { injector ->
                val name = PaymentAckUseCase::class.java.name
                when {
                    injector.instances.containsKey(name) -> { injector.instances[name] }
                    injector.creators.containsKey(name) -> { injector.creators[name]!!().also { injector.instances[name] = it } }
                    injector.factories.containsKey(name) -> { injector.factories[name]!!() }
                    else -> { throw Exception("Object not injected " + PaymentAckUseCase::class.java.canonicalName) }
                }
            } as PaymentAckUseCase
            val getSdkSettingsUseCase = getInjector(context).let { injector ->
                val name = GetSdkSettingsUseCase::class.java.name
                // Built by its factory with the cached SdkSettingsRepository. The repository
                // resolved just below is that same object, so the view model and its use case read
                // and write one repository.
                when {
                    injector.instances.containsKey(name) -> { injector.instances[name] }
                    injector.creators.containsKey(name) -> { injector.creators[name]!!().also { injector.instances[name] = it } }
                    injector.factories.containsKey(name) -> { injector.factories[name]!!() }
                    else -> { throw Exception("Object not injected " + GetSdkSettingsUseCase::class.java.canonicalName) }
                }
            } as GetSdkSettingsUseCase
            val sdkSettingsRepository = getInjector(context).let { injector ->
                val name = SdkSettingsRepository::class.java.name
                when {
                    injector.instances.containsKey(name) -> { injector.instances[name] }
                    injector.creators.containsKey(name) -> { injector.creators[name]!!().also { injector.instances[name] = it } }
                    injector.factories.containsKey(name) -> { injector.factories[name]!!() }
                    else -> { throw Exception("Object not injected " + SdkSettingsRepository::class.java.canonicalName) }
                }
            } as SdkSettingsRepository
    Generate3dsUrlViewModel(
checkoutModel, 
getPaymentStateUseCase, 
paymentAckUseCase, 
getSdkSettingsUseCase, 
sdkSettingsRepository
    )
    }
}

/**
 * Repositories are registered as creators, so none is built here. Each is built on its first
 * resolve and then served from instances, and an object cached by an earlier injection is kept
 * even after this re-registration.
 */
private fun injectRepositories(context: Context) {
    getInjector(context).creators[GlobalDataRepository::class.java.name] = { GlobalDataRepository() }
    getInjector(context).creators[CountryRepository::class.java.name] = { CountryRepository() }
    getInjector(context).creators[UserDocumentRepository::class.java.name] = { UserDocumentRepository() }
    getInjector(context).creators[LinkUrlsRepository::class.java.name] = { LinkUrlsRepository() }
    getInjector(context).creators[ParamsRepositoryFraud::class.java.name] = { ParamsRepositoryFraud() }
    getInjector(context).creators[ParamsRepositoryPayment::class.java.name] = { ParamsRepositoryPayment() }
    getInjector(context).creators[PaymentMethodsRepositoryConfig::class.java.name] =
        { PaymentMethodsRepositoryConfig() }
    getInjector(context).creators[TreeDSecureSetupRepository::class.java.name] = { TreeDSecureSetupRepository() }

    // SdkSettingsRepository follows the same creator rule and is shared by GetSdkSettingsUseCase
    // and Generate3dsUrlViewModel.
    getInjector(context).creators[SdkSettingsRepository::class.java.name] = { SdkSettingsRepository() }

    // Built eagerly and replaced on each injection, unlike the creator-built repositories above.
    val paymentMethodsRepository = PaymentMethodsRepository()
    // Because of erasure, the raw interface class name is the key that resolveDependency computes
    // for RepositoryDataProducer<List<PaymentMethodDTO>>. Registering the same object under the
    // consumer key below joins the two sides.
    getInjector(context).instances[RepositoryDataProducer::class.java.name] = paymentMethodsRepository
    getInjector(context).instances[RepositoryDataConsumer::class.java.name] = paymentMethodsRepository

}

/**
 * Also called from injectDependencies after the Yuno entry is settled. The Retrofit client built
 * here fixes the environment and API key for every service created by the factories below until
 * the next call.
 */
fun injectServices(context: Context) {
    // The environment and API key are read once, when this function runs, and captured by the
    // service factories.
    val yuno = Yuno.getInstance(context)
    val retrofit = retrofit(
        yuno.environment,
        yuno.apiKey,
        applicationContext = context
    )

    // Each resolve calls Retrofit.create, which returns a new proxy implementing the service
    // interface. All proxies share the client built above.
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

    // The dynamic SDK service is created the same way, and it is what DynamicSdkApi's factory
    // receives by declared type.
    getInjector(context).factories[DynamicSdkServices::class.java.name] = {
        retrofit.create(DynamicSdkServices::class.java)
    }

    // Unlike the services, this factory reads Yuno.getInstance each time it runs, so a
    // SocketManager uses the environment and key current at its creation.
    getInjector(context).factories[SocketManager::class.java.name] = {
        val environment = Yuno.getInstance(context).environment
        val apiKey = Yuno.getInstance(context).apiKey
        val injector = getInjector(context)
        val name = GlobalDataRepository::class.java.name
        // Resolve from stored instances first, then creators (result cached), then factories
        val globalDataRepository = if (injector.instances.containsKey(name)) {
            // Resolving GlobalDataRepository here follows the creator rule, so sockets share the
            // repository that EnrollmentViewModel reads timeToRefreshPaymentState from.
            injector.instances[name] as GlobalDataRepository
        } else if (injector.creators.containsKey(name)) {
            val created = injector.creators[name]!!.invoke()
            injector.instances[name] = created
            created as GlobalDataRepository
        } else {
            if (!injector.factories.containsKey(name)) {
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
 * Rebuilds a checkout from preferences so that view models needing CheckoutModel can be built
 * after a restart of the injector.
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
    // The selected payment token and type are read along with the session data, whether or not
    // they hold values.
    val checkoutSession = prefsManager.getString(context, PreferencesKey("CHECKOUT_SESSION_PREFERENCE_KEY", ""))
    val countryCode = prefsManager.getString(context, PreferencesKey("COUNTRY_CODE_PREFERENCE_KEY", ""))
    val merchantSessionId = prefsManager.getString(context, PreferencesKey("MERCHANT_SESSION_ID_PREFERENCE_KEY", ""))
    val paymentSelectedToken =
        prefsManager.getString(context, PreferencesKey("PAYMENT_SELECTED_TOKEN_PREFERENCE_KEY", ""))
    val paymentSelectedType =
        prefsManager.getString(context, PreferencesKey("PAYMENT_SELECTED_TYPE_PREFERENCE_KEY", ""))

    // A stored session and a stored country are both required. For example, session text "abc"
    // with empty country text returns here, and any CheckoutModel stored by an earlier injection
    // stays in instances unchanged.
    if (checkoutSession.isEmpty() || countryCode.isEmpty()) return

    // Empty merchant-session text becomes null instead of an empty string in the model.
    val checkoutMerchantSessionId = if (merchantSessionId.isEmpty()) null else merchantSessionId

    // The selected payment is built from whatever was stored for type and token, including empty
    // text.
    val payment = PaymentSelected(
        paymentMethodType = paymentSelectedType,
        vaultedToken = paymentSelectedToken
    )

    val checkoutModel = CheckoutModel(
        checkoutSession = checkoutSession,
        countryCode = countryCode,
        paymentSelected = payment,
        merchantSessionId = checkoutMerchantSessionId
    )

    // Replaces any earlier CheckoutModel instance, so all view models built afterwards share this
    // one object.
    getInjector(context).instances[CheckoutModel::class.java.name] = checkoutModel
}

/**
 * Same pattern as restoreCheckoutModel, for a customer session.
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
    // Reads the same country key that restoreCheckoutModel uses, so checkout and customer models
    // restored in one run carry the same country code.
    val countryCode = prefsManager.getString(context, PreferencesKey("COUNTRY_CODE_PREFERENCE_KEY", ""))

    // Both values are needed; when either is empty, nothing is stored, and a CustomerModel from an
    // earlier injection, if any, stays.
    if (customerSession.isEmpty() || countryCode.isEmpty()) return

    val customerModel = CustomerModel(
        customerSession = customerSession,
        countryCode = countryCode
    )

    // Stored as an instance, so every lookup of CustomerModel returns this object until a later
    // injection replaces it.
    getInjector(context).instances[CustomerModel::class.java.name] = customerModel
}
