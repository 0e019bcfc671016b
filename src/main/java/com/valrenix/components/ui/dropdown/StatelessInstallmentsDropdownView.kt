/*
 * Shows an installments dropdown that refreshes as card information changes. After resume it
 * observes the model's cardIinKey on the main thread and sends each new IIN of at least six
 * characters to InstallmentsDropdownViewModel. That view model's status stream, subscribed on
 * window attach, fills the inner StatelessDropdownView with installment labels, shows it and
 * reports the installment code. Clearing the IIN removes the dropdown and invokes
 * clearInstallments, and the view model is built lazily from the context's injector on first use.
 */
package com.valrenix.components.ui.dropdown

import io.reactivex.rxjava3.internal.functions.Functions

import io.reactivex.rxjava3.internal.observers.LambdaObserver

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.valrenix.components.extensions.setUpStyle
import com.valrenix.components.models.cardNumberEditText.CardInformation
import com.valrenix.components.models.dropdown.InstallmentsDropdownComponentViewModel
import com.valrenix.components.ui.adapters.StateViewLifecycleObserver
import com.valrenix.components.ui.factories.createViewWithModel
import com.valrenix.payments.base.extensions.removeSpaces
import com.valrenix.payments.core.useCases.GetInstallmentsInformationUseCase
import com.valrenix.payments.di.getInjector
import com.valrenix.payments.features.base.ui.screens.InstallmentStatus
import com.valrenix.payments.features.payment.models.CheckoutModel

class StatelessInstallmentsDropdownView(
    context: Context,
    private val lifecycle: Lifecycle,
    val model: InstallmentsDropdownComponentViewModel,
) : LinearLayout(context), StateViewLifecycleObserver {

    /**
     * Collects the card-information subscriptions that subscribeToStateChange adds.
     */
    override val disposables: CompositeDisposable = CompositeDisposable()

    // Each dependency is resolved from cached instances, then from creators (cached afterwards), then from factories
    private val viewModel: InstallmentsDropdownViewModel by lazy {
        val useCaseInjector = context.getInjector()
        val useCaseName = GetInstallmentsInformationUseCase::class.java.name
        val getInstallmentsInformationUseCase = when {
            // A name missing from all three maps throws, so the first access to viewModel fails if
            // the use case was never registered.
            useCaseInjector.instances.containsKey(useCaseName) ->
                useCaseInjector.instances[useCaseName] as GetInstallmentsInformationUseCase
            useCaseInjector.creators.containsKey(useCaseName) -> {
                val instance = (useCaseInjector.creators[useCaseName] as () -> Any?).invoke()
                useCaseInjector.instances[useCaseName] = instance
                instance as GetInstallmentsInformationUseCase
            }
            useCaseInjector.factories.containsKey(useCaseName) ->
                (useCaseInjector.factories[useCaseName] as () -> Any?).invoke() as GetInstallmentsInformationUseCase
            else -> throw Exception("Object not injected ${GetInstallmentsInformationUseCase::class.java.canonicalName}")
        }

        // CheckoutModel goes through the same three-map lookup and fails the same way when it is
        // absent.
        val checkoutInjector = context.getInjector()
        val checkoutName = CheckoutModel::class.java.name
        val checkoutModel = when {
            checkoutInjector.instances.containsKey(checkoutName) ->
                checkoutInjector.instances[checkoutName] as CheckoutModel
            checkoutInjector.creators.containsKey(checkoutName) -> {
                val instance = (checkoutInjector.creators[checkoutName] as () -> Any?).invoke()
                checkoutInjector.instances[checkoutName] = instance
                instance as CheckoutModel
            }
            checkoutInjector.factories.containsKey(checkoutName) ->
                (checkoutInjector.factories[checkoutName] as () -> Any?).invoke() as CheckoutModel
            else -> throw Exception("Object not injected ${CheckoutModel::class.java.canonicalName}")
        }

        InstallmentsDropdownViewModel(
            getInstallmentsInformationUseCase,
            checkoutModel,
        )
    }

    /**
     * Holds the last IIN sent for lookup, as received with any spaces, and is null when none was
     * requested or it was cleared.
     */
    private var currentIin: String? = null

    private var spinner: StatelessDropdownView? = null

    init {
        setUpStyle(this, model)
        orientation = LinearLayout.VERTICAL
        // The inner dropdown is created here but is added to the layout only when installments
        // arrive, and the cast requires the factory to return a StatelessDropdownView for this
        // model.
        spinner = createViewWithModel(context, lifecycle, model.dropdownComponentViewModel) as StatelessDropdownView
    }

    private fun addNewView(view: View?) {
        // Removing the old children first keeps at most one child, and a null view leaves the
        // layout empty.
        removeAllViews()
        view ?: return
        addView(view, LinearLayout.LayoutParams(model.width, model.height, 1f))
    }

    private fun onInstallmentStatusUpdated(status: InstallmentStatus) {
        setUpSpinner(status)
    }

    private fun onCardInformationChanged(information: CardInformation) {
        // A null or empty IIN after a request resets the state and returns. With nothing
        // requested, it falls through to the length check and returns there.
        if(information.iin.isNullOrEmpty() && currentIin != null) {
            currentIin = null
            removeAllViews()
            model.clearInstallments?.invoke()
            return
        }
        // Skips IINs under six characters and repeats, e.g. "41111" is ignored, "411111" is
        // requested once. Length is checked after spaces are removed.
        if(information.iin.orEmpty().removeSpaces().length < 6 || (information.iin ?: "") == currentIin) return
        // The raw value is stored, so the repeat check compares unstripped strings: "4111 11"
        // after "411111" sends a new request.
        currentIin = information.iin
        // The IIN is sent with its spaces removed, and the view model then keeps only its first
        // six characters.
        viewModel.getInstallmentsInformationService(
            information.iin.orEmpty().removeSpaces(),
            information.type.orEmpty(),
            information.issuerName.orEmpty(),
            information.issuerCode.orEmpty(),
        )
    }

    private fun onStateChangeError(throwable: Throwable) {
        //No action defined on the context
    }

    private fun setUpSpinner(status: InstallmentStatus) {
        // A status with null installments is ignored and leaves the current display. Otherwise
        // each entry's installment label becomes a spinner row, so three entries give three rows,
        // and then the dropdown is re-added and the response code is passed to
        // setInstallmentsCode.
        status.installments?.also { modelObject ->
            spinner?.options = modelObject.installment.map {
                it.installment
            }
            addNewView(spinner)
            model.setInstallmentsCode?.invoke(modelObject.code)
        }
    }

    private fun subscribeToStateChange() {
        // Without cardIinKey, no card changes are observed and no installment request is made.
        val cardIinKey = model.cardIinKey ?: return

        val observable = cardIinKey.observeOn(AndroidSchedulers.mainThread())
        // The completion and subscribe callbacks are no-ops, and errors go to onStateChangeError.
        val observer = LambdaObserver(this::onCardInformationChanged, this::onStateChangeError, Functions.EMPTY_ACTION, Functions.emptyConsumer())
        observable.subscribe(observer)

        // Every onResume adds one more subscription to disposables.
        disposables.add(observer)
    }

    private fun subscribeViewModel() {
        // The first attach creates the lazy view model, and because the subject replays its latest
        // status, a result already received is applied at once.
        viewModel.onInstallmentStatusChange.subscribe(this::onInstallmentStatusUpdated)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        subscribeViewModel()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        viewModel.onCleared()
    }

    override fun onResume(owner: LifecycleOwner) {
        super<StateViewLifecycleObserver>.onResume(owner)
        // Card information is subscribed only after the superclass's onResume has run.
        subscribeToStateChange()
    }

}
