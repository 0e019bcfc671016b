/*
 * Hosts a server-driven PSE payment form inside an inflated layout and turns the form's submitted
 * state into a selected bank plus a payer document. Once the view is attached, it subscribes to
 * the view model's screen stream. Each emission updates loading, reports an error, or rebuilds the
 * container with a fresh ScreenView and re-subscribes to that form's state subject. The state
 * watcher calls the completion callback only when a submit click comes with a non-empty bank,
 * document type and document number. Callbacks are stored by setUpView and read when emissions
 * arrive, so they should be set before the view is attached.
 */
package com.valrenix.payments.features.payment.ui.screens

import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.disposables.Disposable

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import com.valrenix.components.extensions.getStateValue
import com.valrenix.components.extensions.orFalse
import com.valrenix.components.ui.ScreenView
import com.valrenix.payments.R
import com.valrenix.payments.di.getInjector
import com.valrenix.payments.features.payment.models.CheckoutModel
import com.valrenix.payments.features.payment.models.CustomerPayer
import com.valrenix.payments.features.payment.useCases.GetDynamicFormUseCase
import com.valrenix.payments.features.payment.viewModels.DynamicFormScreenState
import com.valrenix.payments.features.payment.viewModels.DynamicPseFormViewModel
import com.valrenix.payments.network.services.payments.models.Document
internal class DynamicPseFormScreen(
    private val context: Context,
    private val lifecycle: Lifecycle
) {
    val view: View =
        View.inflate(context, R.layout.dynamic_form, null)

    private var onCompleteForm: ((String, CustomerPayer?) -> Unit)? = null
    private var onClose: (() -> Unit)? = null
    private var onError: (() -> Unit)? = null
    /**
     * Holds the subscription to the current form's state subject, so it can be disposed when a
     * newer form replaces it.
     */
    private var stateDisposable: Disposable? = null
    private var isLoading: ((Boolean) -> Unit)? = null

    private var container: LinearLayout =
        view.findViewById(R.id.linearLayout_dynamic_container)

    /**
     * Built on first access, which is the subscription made on attach, so a missing CheckoutModel
     * or use case throws at that moment rather than at construction.
     */
    private val viewModel: DynamicPseFormViewModel by lazy {
        // Resolve from the injector: cached instance, then creator (cached), then factory
        val injector = context.getInjector()
        val checkoutModelName = CheckoutModel::class.java.name
        val checkoutModel = when {
            injector.instances.containsKey(checkoutModelName) -> injector.instances[checkoutModelName]
            injector.creators.containsKey(checkoutModelName) ->
                (injector.creators[checkoutModelName] as () -> Any?).invoke()
                    .also { injector.instances[checkoutModelName] = it }
            // Factory results are not stored in instances, so each resolution through this branch
            // gets a new object.
            injector.factories.containsKey(checkoutModelName) ->
                (injector.factories[checkoutModelName] as () -> Any?).invoke()
            else -> throw Exception(CheckoutModel::class.java.canonicalName + "Object not injected ")
        } as CheckoutModel

        val useCaseInjector = context.getInjector()
        val useCaseName = GetDynamicFormUseCase::class.java.name
        val getDynamicFormUseCase = when {
            useCaseInjector.instances.containsKey(useCaseName) -> useCaseInjector.instances[useCaseName]
            useCaseInjector.creators.containsKey(useCaseName) ->
                (useCaseInjector.creators[useCaseName] as () -> Any?).invoke()
                    .also { useCaseInjector.instances[useCaseName] = it }
            useCaseInjector.factories.containsKey(useCaseName) ->
                (useCaseInjector.factories[useCaseName] as () -> Any?).invoke()
            else -> throw Exception(GetDynamicFormUseCase::class.java.canonicalName + "Object not injected ")
        } as GetDynamicFormUseCase

        DynamicPseFormViewModel(
            checkoutModel,
            getDynamicFormUseCase
        )
    }

    /**
     * Ties the view model to the window lifecycle: attaching starts listening for screen states
     * and detaching calls onCleared.
     */
    init {
        view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(view: View) {
                subscribeViewModel()
            }

            override fun onViewDetachedFromWindow(view: View) {
                viewModel.onCleared()
            }
        })
    }

    private fun setUpForm(data: DynamicFormScreenState) {
        // Loading is forwarded before the error check, so an error emission still updates the
        // loading indicator.
        isLoading?.invoke(data.isLoading)
        data.errorModel?.let {
            onError?.invoke()
            return
        }
        data.screenModelView?.let { state ->
            state.state?.let {
                this.subscribeState(it)
            }

            // Clearing first makes each screen model replace the previous form instead of stacking
            // forms in the container.
            container.removeAllViews()
            val formScreen = ScreenView(
                context,
                lifecycle,
                state
            )

            // Only a close callback already set by setUpView reaches the form, because it is
            // captured when the ScreenView is built.
            onClose?.let { formScreen.setOnClose(it) }
            val layoutParams = ConstraintLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
            container.addView(formScreen.view, layoutParams)
        }
    }

    private fun subscribeState(state: BehaviorSubject<Map<String, Any?>>) {
        // Disposing the old subscription stops a replaced form's subject from still triggering
        // completion.
        stateDisposable?.dispose()
        // A BehaviorSubject replays its latest map on subscribe, so this check runs at once
        // against the current state.
        stateDisposable = state.subscribe { it ->
            val isClickSubmit = (it.getStateValue("click_submit") as Boolean?).orFalse()
            val selectedBank = it.getStateValue("select_bank.key") as String? ?: ""
            val documentType = it.getStateValue("selected_document_type.key") as String? ?: ""
            val documentNumber = it.getStateValue("document_number") as String? ?: ""
            // Missing keys become an empty string, so with click_submit true and bank and type set
            // but no document_number, nothing fires; any later emission that still meets all four
            // conditions calls the callback again.
            if (isClickSubmit && selectedBank.isNotEmpty() && documentNumber.isNotEmpty() && documentType.isNotEmpty()) {
                onCompleteForm?.invoke(
                    selectedBank,
                    CustomerPayer(document = Document(documentNumber, documentType))
                )
            }
        }
    }

    private fun subscribeViewModel() {
        viewModel.onScreenChange.subscribe {
            setUpForm(it)
        }
    }

    /**
     * Only stores the callbacks; it does not rebuild an already shown form.
     */
    internal fun setUpView(
        onClose: () -> Unit,
        isLoading: (Boolean) -> Unit,
        onCompleteForm: (String, CustomerPayer?) -> Unit,
        onError: () -> Unit,
    ) {
        this.onClose = onClose
        this.onError = onError
        this.isLoading = isLoading
        this.onCompleteForm = onCompleteForm
    }
}
