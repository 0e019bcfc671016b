package com.valrenix.payments.di

import android.content.Context
import com.valrenix.components.extensions.cyberSourceFraud
import com.valrenix.components.extensions.getYunoLanguage
import com.valrenix.payments.base.usesCases.DynamicGetRequestUseCase
import com.valrenix.payments.base.usesCases.DynamicPostRequestUseCase
import com.valrenix.payments.base.viewModels.DynamicRequestViewModel
import com.valrenix.payments.core.repositories.ParamsRepositoryFraud
import com.valrenix.payments.core.repositories.ParamsRepositoryPayment
import com.valrenix.payments.core.repositories.SdkSettingsRepository
import com.valrenix.payments.core.repositories.TreeDSecureSetupRepository
import com.valrenix.payments.core.useCases.CheckoutSessionConfigUseCase
import com.valrenix.payments.core.useCases.GetInstallmentsInformationUseCase
import com.valrenix.payments.core.useCases.GetSdkSettingsUseCase
import com.valrenix.payments.core.useCases.GetThreeDSecureSetupUseCase
import com.valrenix.payments.core.useCases.UpdateSDKConfigurationUseCase
import com.valrenix.payments.core.useCases.YunoLogReporter
import com.valrenix.payments.features.payment.models.CheckoutModel
import com.valrenix.payments.features.payment.ui.views.CardDeployedInformation
import com.valrenix.payments.features.payment.useCases.CreateOneTimeTokenUseCase
import com.valrenix.payments.features.payment.useCases.GetPaymentInformationUseCase
import com.valrenix.payments.features.payment.useCases.GetPaymentStateUseCase
import com.valrenix.payments.features.payment.useCases.GetPseBanksUseCase
import com.valrenix.payments.features.payment.useCases.PaymentAckUseCase
import com.valrenix.payments.features.payment.useCases.StartPaymentUseCase
import com.valrenix.payments.features.payment.viewModels.Generate3dsUrlViewModel
import com.valrenix.payments.features.payment.viewModels.GenerateTokenViewModel
import com.valrenix.payments.features.payment.viewModels.StartCheckoutViewModel
import com.valrenix.payments.features.payment.viewModels.ThirdPartySessionViewModel

// Registers the payment view model factories with the injector.
// Each dependency is resolved from cached instances first, then from creators
// (whose result is cached), then from factories (whose result is not cached).
private fun injectPaymentViewModels(context: Context) {
    // Assigning into the map replaces any factory already registered under this key. Nothing is
    // resolved here: every lookup below runs only when the lambda is invoked, through this
    // captured context. Because instances and creators are checked before factories, an entry
    // under the same key in either of them shadows this factory. A new view model is produced per
    // call only while the key lives in factories alone.
    getInjector(context).factories[StartCheckoutViewModel::class.java.name] =
        { 
            val checkoutModel = getInjector(context).let { injector ->
                val name = CheckoutModel::class.java.name
                // Keys are the binary Class.name, while the error message uses canonicalName. For
                // a nested class these differ ("Outer$Inner" against "Outer.Inner"), so the text
                // of a missing-object error cannot be used as a lookup key.
                when {
                    // A key that is present but maps to null still wins this branch. It does not
                    // fall through to creators, and the non-null cast below then fails.
                    injector.instances.containsKey(name) -> { injector.instances[name] }
                    // The creator's result is stored only after the creator returns. If it throws,
                    // nothing is cached and the next lookup runs the creator again. After one
                    // success, every later lookup gets that same object, including lookups made by
                    // the other view model factories in this function.
                    injector.creators.containsKey(name) -> { injector.creators[name]!!().also { injector.instances[name] = it } }
                    // Factory results are never stored. If CheckoutModel is registered only as a
                    // factory, StartCheckoutViewModel, ThirdPartySessionViewModel,
                    // GenerateTokenViewModel and Generate3dsUrlViewModel each get a separate
                    // CheckoutModel.
                    injector.factories.containsKey(name) -> { injector.factories[name]!!() }
                    else -> { throw Exception("Object not injected " + CheckoutModel::class.java.canonicalName) }
                }
            } as CheckoutModel
            val cardDeployedInformation = getInjector(context).let { injector ->
                val name = CardDeployedInformation::class.java.name
                // Dependencies are resolved in the order written. If a later one is missing and
                // throws, the earlier ones may already have run their creators and cached the
                // results. A failed construction can therefore still leave new entries in
                // instances.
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
                // The language and fraud organization id just above are read from the context each
                // time this lambda runs. They reflect the context's values when the view model is
                // built, not when the factory was registered.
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
    // This factory uses the context only to reach the injector. The view model receives just the
    // two request use cases, so no context values are read here.
    getInjector(context).factories[DynamicRequestViewModel::class.java.name] =
        { 
            val dynamicGetRequestUseCase = getInjector(context).let { injector ->
                val name = DynamicGetRequestUseCase::class.java.name
                // The !! on a creator or factory entry follows a containsKey check on the same
                // map, so it fails only if the key maps to null.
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
    // This view model takes ParamsRepositoryPayment, whereas StartCheckoutViewModel and
    // GenerateTokenViewModel take ParamsRepositoryFraud. Each is looked up under its own class
    // name, and one does not stand in for the other.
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
    // The first three arguments are positional and the rest are named. Only the positional three
    // depend on constructor order.
    getInjector(context).factories[GenerateTokenViewModel::class.java.name] =
        { 
            val checkoutModel = getInjector(context).let { injector ->
                val name = CheckoutModel::class.java.name
                // CheckoutModel is resolved again here instead of being reused from another
                // factory. Sharing one object across view models depends entirely on it being an
                // instance or creator entry.
                when {
                    injector.instances.containsKey(name) -> { injector.instances[name] }
                    injector.creators.containsKey(name) -> { injector.creators[name]!!().also { injector.instances[name] = it } }
                    injector.factories.containsKey(name) -> { injector.factories[name]!!() }
                    else -> { throw Exception("Object not injected " + CheckoutModel::class.java.canonicalName) }
                }
            } as CheckoutModel
            val treeDSecureSetupRepository = getInjector(context).let { injector ->
                val name = TreeDSecureSetupRepository::class.java.name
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
                // Only a key found in none of the three maps yields null. A registered creator is
                // still run and cached, and a registered factory still builds a new object each
                // time. The cast targets a nullable type, so a key stored with a null value also
                // passes as null here.
                when {
                    injector.instances.containsKey(name) -> { injector.instances[name] }
                    injector.creators.containsKey(name) -> { injector.creators[name]!!().also { injector.instances[name] = it } }
                    injector.factories.containsKey(name) -> { injector.factories[name]!!() }
                    else -> { null }
                }
            } as YunoLogReporter?
            val createOneTimeTokenUseCase = getInjector(context).let { injector ->
                val name = CreateOneTimeTokenUseCase::class.java.name
                // A missing CreateOneTimeTokenUseCase throws before the view model is constructed.
                // Creators already run above for CheckoutModel, TreeDSecureSetupRepository and the
                // log reporter stay cached.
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
createOneTimeTokenUseCase = createOneTimeTokenUseCase, 
paramsRepositoryCybersourceFraud = paramsRepositoryCybersourceFraud, 
getThreeDSecureSetupUseCase = getThreeDSecureSetupUseCase, 
language = yunoLanguage, 
organizationId = getOrganizationId
    )
    }
    // GetSdkSettingsUseCase and SdkSettingsRepository are resolved separately, each under its own
    // key. Whether the two calls return cached or fresh objects depends only on how each key was
    // registered.
    getInjector(context).factories[Generate3dsUrlViewModel::class.java.name] =
        { 
            val checkoutModel = getInjector(context).let { injector ->
                val name = CheckoutModel::class.java.name
                // Each factory repeats the full three-step lookup. Changing the lookup order in
                // one copy leaves the others unchanged.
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
