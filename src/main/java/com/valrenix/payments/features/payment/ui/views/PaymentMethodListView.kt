/*
 * Builds its rows from the view model's payment-method stream. Attaching subscribes to that stream
 * and to the loading flag; detaching drops both subscriptions and clears the view model. Each
 * emitted list is appended as rows, and each row is mapped back to its model in models. All rows
 * report through one shared listener. onItemChecked keeps a single checked row in lastChecked by
 * unchecking the previous one, then hands the model to the view model, while onSelectedEvent tells
 * the host that a choice was made.
 */
package com.valrenix.payments.features.payment.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.valrenix.payments.core.Yuno
import com.valrenix.payments.di.getInjector
import com.valrenix.payments.features.payment.PAYMENT_TYPE_CARD
import com.valrenix.payments.features.payment.models.PaymentMethodModel
import com.valrenix.payments.features.payment.viewModels.PaymentMethodListViewModel
import io.reactivex.rxjava3.disposables.CompositeDisposable

/**
 * The checkout session's payment methods as a radio list, placed in the merchant's layout: it
 * loads them when attached, shows one row each (the inline card form for a new card when the
 * config deploys it) and makes the checked one the payment selected.
 */
internal open class PaymentMethodListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    /**
     * Lazy, so the injector is first looked up from the context when the view model is first used,
     * which is normally the subscription in onAttachedToWindow.
     */
    private val viewModel by lazy {
        val injector = context.getInjector()
        PaymentMethodListViewModel(injector.get(), injector.get(), injector.get(), injector.getNullable())
    }
    private val disposables = CompositeDisposable()
    private val loadingView = shimmerLoading(context)
    /**
     * Keyed by the row view itself, so a check coming from a view can be traced back to its model.
     */
    private val models = mutableMapOf<View, PaymentMethodModel>()
    private var lastChecked: View? = null

    internal var onSelectedEvent: ((Boolean) -> Unit)? = null

    /**
     * Open, so a subclass can route checks differently. The selected event fires only for checks,
     * never for unchecks.
     */
    internal open val onCheckedChangeListener: OnCheckedChangeListener = object : OnCheckedChangeListener {
        override fun onCheck(view: View, isChecked: Boolean) {
            onItemChecked(isChecked, view)
            if (isChecked) onSelectedEvent?.invoke(true)
        }
    }

    init {
        orientation = VERTICAL
        addView(loadingView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    internal fun addPaymentMethodItem(model: PaymentMethodModel, params: ViewGroup.LayoutParams) {
        // A card that is not enrolled gets the inline form only when the config flag is set. An
        // enrolled card, or any method of another type, gets a plain PaymentMethodItemView.
        val deployed =
            model.type == PAYMENT_TYPE_CARD && !model.isEnrolled() && Yuno.getInstance(context).config.cardFormDeployed
        val item: View = if (deployed) {
            PaymentMethodDeployedCardItem(context).apply {
                setOnCheckedChangeListener(onCheckedChangeListener)
                // startPayment and the token step read the form through the injected CardDeployedInformation.
                informationHasChanged = {
                    val information = CardDeployedInformation(customerModel, cardModel, installmentsModel, this)
                    viewModel.setCardDeployedInformation(information)
                }
                setUpView(model)
            }
        } else {
            PaymentMethodItemView(context).apply {
                setOnCheckedChangeListener(onCheckedChangeListener)
                setPaymentModel(model)
            }
        }
        models[item] = model
        addView(item, params)
    }

    internal open fun drawPaymentMethods(paymentMethods: List<PaymentMethodModel>) {
        // Nothing is removed first, so each emission adds its rows after those already shown.
        paymentMethods.forEach {
            addPaymentMethodItem(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        }
    }

    /** Checking an item unchecks the last one and makes its method the payment selected. */
    internal fun onItemChecked(isChecked: Boolean, view: View) {
        // Unchecks are ignored here because uncheck below sets a row to false, and that call comes
        // back through the same listener. A repeated check of the current row is ignored too.
        if (!isChecked || view === lastChecked) return
        lastChecked?.let { uncheck(it) }
        // Set before the model lookup, so a row with no model still becomes the one unchecked next
        // time, even though nothing was selected for it.
        lastChecked = view
        val model = models[view] ?: return
        // isCardDeployedForm marks the inline card form, whose data the later steps read from the
        // injected CardDeployedInformation.
        viewModel.setPaymentMethodSelected(
            PaymentSelected(model.type, model.id, isCardDeployedForm = view is PaymentMethodDeployedCardItem),
            model,
            context
        )
    }

    /**
     * Clears the check without selecting anything. Afterwards a check of any row, even the one
     * just cleared, is handled again.
     */
    fun unCheck() {
        lastChecked?.let { uncheck(it) }
        lastChecked = null
    }

    private fun uncheck(view: View) = when (view) {
        is PaymentMethodItemView -> view.isChecked = false
        is PaymentMethodDeployedCardItem -> view.setChecked(false)
        else -> Unit
    }

    private fun isLoading(loading: Boolean) = loadingView.showLoading(loading)

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Subscriptions are added on each attach and cleared on each detach, so they track the
        // view's time in the window.
        disposables.addAll(
            viewModel.onPaymentMethodChange.subscribe(::drawPaymentMethods),
            viewModel.loadingChange.subscribe(::isLoading)
        )
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        disposables.clear()
        // Runs after the subscriptions are cleared, so no further emission reaches this view
        // during teardown.
        viewModel.onCleared()
    }
}
