/*
 * Builds a card payment form inside an inflated layout from screen models emitted by a view model,
 * and turns the form's state map into payment, payer and installment objects once submit is
 * pressed with the required fields filled. Callers register callbacks through setUpView. Attaching
 * the view to a window subscribes to the view model's screen changes, and detaching calls
 * onCleared. Each screen emission reports loading, stops at an error, or replaces the container's
 * content with a ScreenView and resubscribes to that screen's state subject.
 */
package com.valrenix.payments.features.payment.ui.screens

import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.disposables.Disposable

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import com.valrenix.components.extensions.getStateValue
import com.valrenix.components.extensions.orFalse
import com.valrenix.components.models.ScreenModelView
import com.valrenix.components.ui.ScreenView
import com.valrenix.payments.R
import com.valrenix.payments.base.extensions.removeSpaces
import com.valrenix.payments.core.repositories.ParamsRepositoryFraud
import com.valrenix.payments.core.repositories.ParamsRepositoryPayment
import com.valrenix.payments.di.getInjector
import com.valrenix.payments.features.payment.models.CheckoutModel
import com.valrenix.payments.features.payment.models.CustomerPayer
import com.valrenix.payments.features.payment.models.InstallmentsInformation
import com.valrenix.payments.features.payment.models.PaymentCardInformation
import com.valrenix.payments.features.payment.useCases.GetDynamicFormUseCase
import com.valrenix.payments.features.payment.viewModels.DynamicCardFormScreenState
import com.valrenix.payments.features.payment.viewModels.DynamicCardFormViewModel
import com.valrenix.payments.network.services.payments.models.Document
internal class DynamicCardFormScreen(private val context: Context, private val lifecycle: Lifecycle) {
    /**
     * Inflated with a null root, so the host must add this view itself; its attach and detach
     * drive the subscriptions.
     */
    val view: View = View.inflate(context, R.layout.dynamic_form, null)
    private var container: LinearLayout = view.findViewById(R.id.linearLayout_dynamic_container)
    private var onClose: (() -> Unit)? = null
    private var onError: (() -> Unit)? = null
    /**
     * Subscription to the current screen's state subject, kept so it can be disposed when a newer
     * screen arrives.
     */
    private var stateDisposable: Disposable? = null
    private var isLoading: ((Boolean) -> Unit)? = null
    private var onCompleteForm: ((PaymentCardInformation, CustomerPayer, InstallmentsInformation?) -> Unit)? = null
    /**
     * The injector is consulted only on first access, and the same instance is reused across later
     * attach and detach cycles.
     */
    private val viewModel: DynamicCardFormViewModel by lazy {
        val checkoutModel = injected<CheckoutModel>()
        val getDynamicFormUseCase = injected<GetDynamicFormUseCase>()
        val paramsRepositoryPayment = injected<ParamsRepositoryPayment>()
        val paramsRepositoryFraud = injected<ParamsRepositoryFraud>()
        DynamicCardFormViewModel(checkoutModel, getDynamicFormUseCase, paramsRepositoryFraud, paramsRepositoryPayment)
    }

    init {
        view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                subscribeViewModel()
            }

            override fun onViewDetachedFromWindow(v: View) { viewModel.onCleared()}
        })
    }

    // Looks up a cached instance first, then a creator (whose result gets cached), then a factory.
    @Suppress("UNCHECKED_CAST")
    private inline fun <reified T : Any> injected(): T {
        val injector = getInjector(context)
        // The key is the exact runtime class name, so only a registration under that exact class
        // matches, not one under a supertype.
        val name = T::class.java.name
        return when {
            injector.instances.containsKey(name) -> injector.instances[name] as T
            injector.creators.containsKey(name) -> {
                val instance = (injector.creators[name] as () -> Any?).invoke()
                injector.instances[name] = instance
                instance as T
            }
            // A factory runs on every call and its result is not cached, unlike a creator's.
            injector.factories.containsKey(name) -> (injector.factories[name] as () -> Any?).invoke() as T
            else -> throw Exception(T::class.java.canonicalName + "Object not injected ")
        }
    }

    private fun subscribeViewModel() {
        viewModel.onScreenChange.subscribe { state: DynamicCardFormScreenState ->
            setUpForm(state)
        }
    }
    private fun setUpForm(status: DynamicCardFormScreenState) {
        // Loading is reported before the error check, so an error state still passes its loading
        // flag.
        isLoading?.invoke(status.isLoading)
        status.errorModel?.let {
            onError?.invoke()
            // Returning here skips the rebuild, so the previously shown form stays in the
            // container.
            return
        }
        status.screenModelView?.let { screenModelView ->
            screenModelView.state?.let {
                subscribeState(it)
            }

            // Clearing first keeps at most one ScreenView in the container.
            container.removeAllViews()
            val screen = ScreenView(context, lifecycle, screenModelView)
            // onClose is attached only if setUpView ran before this emission.
            onClose?.apply { screen.setOnClose(this) }
            container.addView(screen.view, ConstraintLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            ))
        }
    }


    private fun subscribeState(state: BehaviorSubject<Map<String, Any?>>) {
        // Disposing the old subscription stops a replaced screen's state from still triggering
        // onCompleteForm.
        stateDisposable?.dispose()
        stateDisposable = state.subscribe { values ->
            this.onStateMap(values)
            // Returns Unit explicitly so the lambda matches the subscriber's expected return type.
            Unit
        }
    }

    private fun onStateMap(map: Map<String, Any?>) {
        // A missing or null entry yields null here; for the string fields below it becomes an
        // empty string.
        val clickSubmit = map.getStateValue("click_submit") as Boolean?
        val disableButton = map.getStateValue("disabled_button") as Boolean?
        val saveCard = map.getStateValue("vault_on_success") as Boolean?
        val documentType = map.getStateValue("selected_document_type.key") as String? ?: ""
        val documentNumber = map.getStateValue("document_number") as String? ?: ""
        val cardNumber = map.getStateValue("number") as String? ?: ""
        val expiracyMonth = map.getStateValue("expiration_month") as String? ?: ""
        val expiracyYear = map.getStateValue("expiration_year") as String? ?: ""
        val cvv = map.getStateValue("security_code") as String? ?: ""
        val holderName = map.getStateValue("holder_name") as String? ?: ""
        // This description is later parsed with toInt, so it is expected to hold only digits, for
        // example "3" gives value 3.
        var installmentsQuantity: String = map.getStateValue("installments.description") as String? ?: ""
        val installmentId: String = map.getStateValue("installments_code") as String? ?: ""

        // Submission needs click_submit true, disabled_button not true, with null counting as
        // enabled, and seven non-empty text fields. Installments and vault_on_success are
        // optional. Every state emission that meets this invokes the callback again.
        if (clickSubmit.orFalse() && disableButton.orFalse().not() && documentType.isNotEmpty() && documentNumber.isNotEmpty() && cardNumber.isNotEmpty() && expiracyMonth.isNotEmpty() && expiracyYear.isNotEmpty() && cvv.isNotEmpty() && holderName.isNotEmpty()) {
            // The card number is sent with its spaces removed, so "4111 1111" becomes "41111111".
            // Month and year are parsed to Int, so "07" becomes 7.
            onCompleteForm?.invoke(
                PaymentCardInformation(
                    name = holderName,
                    number = cardNumber.removeSpaces(),
                    toSave = saveCard.orFalse(),
                    expirationMonth = expiracyMonth.toInt(),
                    expirationYear = expiracyYear.toInt(),
                    securityCode = cvv,
                ),
                CustomerPayer(
                    document = Document(documentNumber, documentType),
                    deviceFingerPrint = viewModel.getFraudDeviceFingerPrint(),
                    thirdPartySessionId = viewModel.getPaymentPartySessionId(this@DynamicCardFormScreen.context)
                ),
                if (installmentsQuantity.isNotEmpty()) {
                    InstallmentsInformation(
                        value = installmentsQuantity.toInt(),
                        id = installmentId
                    )
                } else {
                    // An empty installments description gives null even when installments_code is
                    // set.
                    null
                }
            )
        }
    }

    /**
     * Stores the callbacks for later emissions, and a second call replaces them. A new onClose
     * reaches only screens built after the call.
     */
    internal fun setUpView(
        onClose: () -> Unit,
        isLoading: (Boolean) -> Unit,
        onCompleteForm: (PaymentCardInformation, CustomerPayer, InstallmentsInformation?) -> Unit,
        onError: () -> Unit
    ) {
        this.onClose = onClose
        this.onError = onError
        this.isLoading = isLoading
        this.onCompleteForm = onCompleteForm
    }
}
