/*
 * Loads the payment methods for the checkout session as soon as the view model is built, and
 * exposes the list and a loading flag as streams observed on the Android main thread. When the
 * user picks a method, setPaymentMethodSelected does four things in turn: it stores any events-log
 * config in the injector, saves the chosen type and vaulted token through a PrefsManager taken
 * from that injector, replaces the selection on the shared CheckoutModel, and reports the change.
 * The CheckoutModel and CardDeployedInformation passed in are changed in place, so other holders
 * of the same objects see these writes.
 */
package com.valrenix.payments.features.payment.viewModels

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.subjects.BehaviorSubject

import android.content.Context
import com.valrenix.components.extensions.orFalse
import com.valrenix.payments.base.viewModels.BaseViewModel
import com.valrenix.payments.core.useCases.EventsType
import com.valrenix.payments.core.useCases.YunoEventReporter
import com.valrenix.payments.core.useCases.YunoEventsLogsConfig
import com.valrenix.payments.di.getInjector
import com.valrenix.payments.features.payment.models.CheckoutModel
import com.valrenix.payments.features.payment.models.PaymentMethodModel
import com.valrenix.payments.features.payment.ui.views.CardDeployedInformation
import com.valrenix.payments.features.payment.ui.views.PaymentSelected
import com.valrenix.payments.features.payment.useCases.GetPaymentMethodsUseCase
import com.valrenix.payments.network.services.core.models.EventDTO
import com.valrenix.payments.network.services.core.models.HeadersDTO
import com.valrenix.payments.network.services.core.models.ParamsDTO
import com.valrenix.payments.preferences.PreferencesKey
import com.valrenix.payments.preferences.PrefsManager

internal class PaymentMethodListViewModel(
    private val checkoutModel: CheckoutModel,
    private val cardDeployedInformation: CardDeployedInformation,
    private val getPaymentMethodUseCase: GetPaymentMethodsUseCase,
    private val eventReporter: YunoEventReporter? = null
) : BaseViewModel() {

    /**
     * BehaviorSubject keeps the latest list, so a screen that subscribes after the fetch has
     * finished still receives it.
     */
    private val paymentMethods = BehaviorSubject.create<List<PaymentMethodModel>>()
    private val isLoading = BehaviorSubject.create<Boolean>()

    /**
     * Only delivery moves to the main thread; emissions come from whatever thread the use case
     * result arrives on.
     */
    internal val onPaymentMethodChange = paymentMethods.observeOn(AndroidSchedulers.mainThread())
    internal val loadingChange = isLoading.observeOn(AndroidSchedulers.mainThread())

    /**
     * Fetching starts in the constructor, before any observer exists, and the BehaviorSubjects
     * hold the results until one subscribes.
     */
    init {
        getPaymentMethods()
    }

    private fun getPaymentMethods() {
        // Loading goes true on subscribe and false on error or on any response. A response with
        // null data emits no list.
        disposables.add(
            getPaymentMethodUseCase(checkoutModel.checkoutSession)
                .doOnSubscribe { isLoading.onNext(true) }
                .doOnError { isLoading.onNext(false) }
                .subscribe { response ->
                    isLoading.onNext(false)
                    response.data?.let { data ->
                        paymentMethods.onNext(data)
                    }
                }
        )
    }

    /**
     * Copies each field into the existing instance instead of swapping the reference, so the
     * object handed to the constructor stays the one that carries the data.
     */
    internal fun setCardDeployedInformation(information: CardDeployedInformation) {
        cardDeployedInformation.paymentCardInformation =
            information.paymentCardInformation
        cardDeployedInformation.customerPayer = information.customerPayer
        cardDeployedInformation.installmentsInformation =
            information.installmentsInformation
        cardDeployedInformation.viewReference = information.viewReference
    }

    internal fun setPaymentMethodSelected(
        paymentSelected: PaymentSelected,
        paymentMethodModel: PaymentMethodModel,
        context: Context
    ) {
        // A null config leaves any earlier entry in the injector untouched, while a non-null one
        // overwrites it under the class-name key.
        paymentMethodModel.eventsLogsConfig?.let {
            context.getInjector().instances[YunoEventsLogsConfig::class.java.name] = it
        }

        // Resolve the PrefsManager: cached instance first, then a creator (cached), then a factory
        val injector = context.getInjector()
        val prefsManagerName = PrefsManager::class.java.name
        val prefsManager = when {
            injector.instances.containsKey(prefsManagerName) ->
                injector.instances[prefsManagerName] as PrefsManager
            injector.creators.containsKey(prefsManagerName) -> {
                val created = (injector.creators[prefsManagerName] as () -> Any?).invoke()
                injector.instances[prefsManagerName] = created
                created as PrefsManager
            }
            injector.factories.containsKey(prefsManagerName) ->
                (injector.factories[prefsManagerName] as () -> Any?).invoke() as PrefsManager
            else -> throw Exception("Object not injected " + PrefsManager::class.java.canonicalName)
        }
        val vaultedTokenPreferenceKey = PreferencesKey("PAYMENT_SELECTED_TOKEN_PREFERENCE_KEY", "")
        val paymentMethodTypePreferenceKey = PreferencesKey("PAYMENT_SELECTED_TYPE_PREFERENCE_KEY", "")

        // An empty type skips the write and leaves whatever type was stored before; otherwise the
        // old entry is removed and the new one is set.
        if (paymentSelected.paymentMethodType.isNotEmpty()) {
            prefsManager.remove(context, paymentMethodTypePreferenceKey)
            prefsManager.set(
                context,
                paymentMethodTypePreferenceKey,
                paymentSelected.paymentMethodType
            )
        }
        // The token is written only when it is present and non-empty, in the same remove-then-set
        // order as the type.
        if (paymentSelected.vaultedToken?.isNotEmpty().orFalse()) {
            prefsManager.remove(context, vaultedTokenPreferenceKey)
            prefsManager.set(
                context,
                vaultedTokenPreferenceKey,
                paymentSelected.vaultedToken
            )
        }

        // Must be read before the assignment below, which replaces paymentSelected.
        val previousPaymentMethod = checkoutModel.paymentSelected.paymentMethodType
        // The copy keeps everything from the chosen selection but takes requiredFields and
        // formEnable from the method model, so the form settings follow the method that was
        // tapped.
        checkoutModel.paymentSelected = paymentSelected.copy(
            requiredFields = paymentMethodModel.requiredFields,
            formEnable = paymentMethodModel.formEnable
        )
        // The previous param carries the type held before the copy above replaced the selection.
        eventReporter?.reportEventWithCheckoutModel(
            event = EventDTO(
                type = EventsType.paymentMethod_selected.name,
                headers = HeadersDTO(null, null, "SDK_FULL"),
                params = ParamsDTO(
                    previousPaymentMethod = previousPaymentMethod,
                    selectedPaymentMethod = checkoutModel.paymentSelected.paymentMethodType
                )
            ),
            context = context,
            checkoutModel = checkoutModel
        )
    }
}
