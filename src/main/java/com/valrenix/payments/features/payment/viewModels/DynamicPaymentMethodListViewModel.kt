/*
 * Loads the payment methods for the checkout session as soon as the view model is built, and
 * records which one the user picks. The use case's notifiers feed two BehaviorSubjects, one
 * holding the method list and one the loading flag. Each subject is exposed as a stream delivered
 * on the main thread. A selection is written to preferences and reported as an event, and only
 * then stored on the shared checkout model, so the report can still read the previous choice.
 */
package com.valrenix.payments.features.payment.viewModels

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject

import android.content.Context
import com.valrenix.components.extensions.orFalse
import com.valrenix.components.models.ScreenModelView
import com.valrenix.payments.base.viewModels.BaseViewModel
import com.valrenix.payments.core.useCases.EventsType
import com.valrenix.payments.core.useCases.YunoEventReporter
import com.valrenix.payments.di.getInjector
import com.valrenix.payments.features.payment.models.CheckoutModel
import com.valrenix.payments.features.payment.ui.views.PaymentSelected
import com.valrenix.payments.features.payment.useCases.GetDynamicSdkPaymentMethodsUseCase
import com.valrenix.payments.network.services.core.models.EventDTO
import com.valrenix.payments.network.services.core.models.HeadersDTO
import com.valrenix.payments.network.services.core.models.ParamsDTO
import com.valrenix.payments.preferences.PreferencesKey
import com.valrenix.payments.preferences.PrefsManager
internal class DynamicPaymentMethodListViewModel(
    private val checkoutModel: CheckoutModel,
    private val getPaymentMethodUseCase: GetDynamicSdkPaymentMethodsUseCase,
    private val eventReporter: YunoEventReporter? = null,
) : BaseViewModel() {

    /**
     * A BehaviorSubject keeps the latest list, so a view that subscribes after the load finishes
     * still receives it.
     */
    private val paymentMethods = BehaviorSubject.create<ScreenModelView>()
    private val isLoading = BehaviorSubject.create<Boolean>()

    /**
     * Subscribers get values on the Android main thread, whichever thread the use case emits on.
     */
    internal val onPaymentMethodChange: Observable<ScreenModelView> = paymentMethods.observeOn(AndroidSchedulers.mainThread())
    internal val loadingChange: Observable<Boolean> = isLoading.observeOn(AndroidSchedulers.mainThread())

    init {
        // The fetch starts during construction, before any view subscribes; the subjects replay
        // the latest values to late subscribers.
        getPaymentMethods()
    }

    private fun getPaymentMethods() {
        // The flag goes true on subscribe and false either on a stream error or on each notifier
        // received.
        val disposable = getPaymentMethodUseCase(checkoutModel.checkoutSession)
            .doOnSubscribe {
                isLoading.onNext(true)
            }
            .doOnError {
                isLoading.onNext(false)
            }
            .subscribe { objectNotifier ->
                // A notifier with an error and no data ends the loading too.
                isLoading.onNext(false)
                // A notifier without data leaves the last published list in place.
                objectNotifier.data?.let {
                    paymentMethods.onNext(it)
                }
            }
        disposables.add(disposable)
    }

    /**
     * Needs a PrefsManager registered in the injector under its class name; if none is registered,
     * this throws before anything is saved.
     */
    internal fun setPaymentMethodSelected(context: Context, paymentSelected: PaymentSelected) {
        // Cached instance first, then a creator whose result gets cached, then a factory.
        val injector = context.getInjector()
        val name = PrefsManager::class.java.name
        val prefsManager = when {
            // The cast is unchecked, so a value of another type registered under this name fails
            // here with a ClassCastException.
            injector.instances.containsKey(name) -> injector.instances[name] as PrefsManager
            injector.creators.containsKey(name) -> {
                val instance = (injector.creators[name] as () -> Any?).invoke()
                // The cached result makes later calls take the first branch, whereas a factory
                // builds a new instance on every call.
                injector.instances[name] = instance
                instance as PrefsManager
            }
            injector.factories.containsKey(name) ->
                (injector.factories[name] as () -> Any?).invoke() as PrefsManager
            else -> throw Exception("Object not injected " + PrefsManager::class.java.canonicalName)
        }
        val keyVaultedToken = PreferencesKey("PAYMENT_SELECTED_TOKEN_PREFERENCE_KEY", "")
        val keyVaultedTokenPaymentType = PreferencesKey("PAYMENT_SELECTED_TYPE_PREFERENCE_KEY", "")
        // An empty type leaves the stored type as it was; otherwise the old entry is removed
        // before the new one is written.
        if (paymentSelected.paymentMethodType.isNotEmpty()) {
            prefsManager.remove(context, keyVaultedTokenPaymentType)
            prefsManager.set(
                context,
                keyVaultedTokenPaymentType,
                paymentSelected.paymentMethodType
            )
        }
        // A null token gives a null check, which counts as false, so both null and empty tokens
        // leave the stored token unchanged.
        if (paymentSelected.vaultedToken?.isNotEmpty().orFalse()) {
            prefsManager.remove(context, keyVaultedToken)
            prefsManager.set(context, keyVaultedToken, paymentSelected.vaultedToken)
        }

        // This has to run before the assignment below, because previousPaymentMethod reads the
        // selection that assignment replaces.
        eventReporter?.reportEventWithCheckoutModel(
            EventDTO(
                event = EventsType.paymentMethod_selected.name,
                headers = HeadersDTO(sdkType = "SDK_FULL"),
                params = ParamsDTO(
                    selectedPaymentMethod = paymentSelected.paymentMethodType,
                    previousPaymentMethod = checkoutModel.paymentSelected.paymentMethodType
                ),
            ),
            context = context,
            checkoutModel = checkoutModel,
        )
        checkoutModel.paymentSelected = paymentSelected
    }

}
