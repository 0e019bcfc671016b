package com.valrenix.payments.di

import android.content.Context
import com.valrenix.components.extensions.HtmlRequestAdyen
import com.valrenix.payments.base.repositories.RepositoryDataConsumer
import com.valrenix.payments.base.repositories.RepositoryDataProducer
import com.valrenix.payments.core.repositories.SdkSettingsRepository
import com.valrenix.payments.core.useCases.GetSdkSettingsUseCase
import com.valrenix.payments.core.useCases.GetSdkSettingsUseCaseImpl
import com.valrenix.payments.features.payment.useCases.CompletePaymentUseCase
import com.valrenix.payments.features.payment.useCases.CreateOneTimeTokenUseCase
import com.valrenix.payments.features.payment.useCases.CreateOneTimeTokenUseCaseImpl
import com.valrenix.payments.features.payment.useCases.ExpirePaymentUseCase
import com.valrenix.payments.features.payment.useCases.GetDynamicFormUseCase
import com.valrenix.payments.features.payment.useCases.GetDynamicFormUseCaseImpl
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
import com.valrenix.payments.network.api.CoreApi
import com.valrenix.payments.network.api.PaymentApi
import com.valrenix.payments.network.services.payments.models.PaymentMethodDTO

// Looks a dependency up by its class name: a cached instance first, then a creator
// (whose result is cached), then a factory (whose result is not cached).
@Suppress("UNCHECKED_CAST")
private inline fun <reified T> resolveDependency(context: Context): T {
    val injector = getInjector(context)
    // The key is the erased JVM class name, so generic arguments are dropped:
    // RepositoryDataProducer<List<PaymentMethodDTO>> is looked up under the plain
    // RepositoryDataProducer name.
    val name = T::class.java.name
    return when {
        // containsKey rather than a null check, so a cached null is returned as is. A name in
        // instances also wins over any creator or factory with that name.
        injector.instances.containsKey(name) -> injector.instances[name] as T
        injector.creators.containsKey(name) -> {
            // The first resolve runs the creator and caches its result, so later resolves return
            // that same object.
            val created = (injector.creators[name] as () -> Any?).invoke()
            injector.instances[name] = created
            created as T
        }
        // Factories are not cached: every resolve builds a new object.
        injector.factories.containsKey(name) ->
            (injector.factories[name] as () -> Any?).invoke() as T
        else -> throw Exception("Object not injected ${T::class.java.canonicalName}")
    }
}

// Wires the payment use cases into the injector as factories, resolving each one's
// API and repository dependencies when the factory runs.
private fun injectPaymentUseCase(context: Context) {
    // Dependencies are resolved inside the lambda, at resolve time, so PaymentApi and the
    // repositories only need to be registered before the first resolve. Assigning a key again
    // replaces the earlier factory.
    getInjector(context).factories[GetPaymentMethodsUseCase::class.java.name] = {
        GetPaymentMethodsUseCaseImpl(
            resolveDependency<PaymentApi>(context),
            resolveDependency<RepositoryDataProducer<List<PaymentMethodDTO>>>(context)
        )
    }
    getInjector(context).factories[GetPaymentStateUseCase::class.java.name] = {
        GetPaymentStateUseCaseImpl(
            resolveDependency<PaymentApi>(context)
        )
    }
    // This takes the Consumer type, while GetPaymentMethods takes the Producer type, so the two
    // resolve under different names.
    getInjector(context).factories[GetPaymentInformationUseCase::class.java.name] = {
        GetPaymentInformationUseCaseImpl(
            resolveDependency<PaymentApi>(context),
            resolveDependency<RepositoryDataConsumer<List<PaymentMethodDTO>>>(context)
        )
    }
    getInjector(context).factories[CreateOneTimeTokenUseCase::class.java.name] = {
        CreateOneTimeTokenUseCaseImpl(
            resolveDependency<PaymentApi>(context),
            resolveDependency<RepositoryDataConsumer<List<PaymentMethodDTO>>>(context)
        )
    }
    // Both inner use cases are factories, so each StartPaymentUseCase gets its own new instances
    // of them.
    getInjector(context).factories[StartPaymentUseCase::class.java.name] = {
        StartPaymentUseCaseImpl(
            resolveDependency<CreateOneTimeTokenUseCase>(context),
            resolveDependency<GetPaymentInformationUseCase>(context)
        )
    }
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
    getInjector(context).factories[HtmlRequestAdyen::class.java.name] = {
        HtmlRequestAdyen()
    }
    getInjector(context).factories[ExpirePaymentUseCase::class.java.name] = {
        ExpirePaymentUseCase(
            resolveDependency<PaymentApi>(context)
        )
    }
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
    getInjector(context).factories[GetSdkSettingsUseCase::class.java.name] = {
        GetSdkSettingsUseCaseImpl(
            resolveDependency<CoreApi>(context),
            resolveDependency<SdkSettingsRepository>(context)
        )
    }
}
