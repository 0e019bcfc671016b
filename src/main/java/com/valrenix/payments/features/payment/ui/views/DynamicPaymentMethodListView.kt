/*
 * The view model is built lazily from the injector. On attach, two consumers route payment-method
 * screens and loading flags to the companion's renderPaymentMethods and handleLoadingChange. On
 * detach, both subscriptions are cleared and the view model is cleared. The loading shimmer stays
 * as child zero, and each render replaces every later child.
 */
package com.valrenix.payments.features.payment.ui.views

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.lifecycle.LifecycleOwner
import com.valrenix.components.mappers.TOKEN_PARAM
import com.valrenix.components.mappers.TYPE_PARAM
import com.valrenix.components.models.ScreenModelView
import com.valrenix.components.models.base.ComponentViewModel
import com.valrenix.components.models.container.BaseContainerComponentViewModel
import com.valrenix.components.models.paymentMethod.PaymentMethodComponentViewModel
import com.valrenix.components.ui.ScreenView
import com.valrenix.payments.di.getInjector
import com.valrenix.payments.features.payment.viewModels.DynamicPaymentMethodListViewModel
import io.reactivex.rxjava3.disposables.CompositeDisposable

/**
 * The server-driven payment-method list, placed in the merchant's layout: it loads the session's
 * screen when attached, draws it with the components' ScreenView and makes the method that the
 * screen's state holds as selected the payment selected.
 */
internal class DynamicPaymentMethodListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    /**
     * Lazy, so the injector is first read on attach rather than during inflation; the same
     * instance is reused on every later attach.
     */
    private val viewModel by lazy {
        val injector = context.getInjector()
        DynamicPaymentMethodListViewModel(injector.get(), injector.get(), injector.getNullable())
    }
    private val disposables = CompositeDisposable()
    /**
     * Always kept at index 0; renderPaymentMethods removes only the children after it.
     */
    private val loadingView = shimmerLoading(context)

    init {
        orientation = VERTICAL
        addView(loadingView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Subscribed on each attach and cleared on detach, so reattaching the view resubscribes to
        // both streams.
        disposables.addAll(
            viewModel.onPaymentMethodChange.subscribe(DynamicPaymentMethodListViewConsumer(this, 0)),
            viewModel.loadingChange.subscribe(DynamicPaymentMethodListViewConsumer(this, 1))
        )
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        disposables.clear()
        // Clears the view model's subscriptions as well as the view's; the lazy view model is not
        // rebuilt afterwards.
        viewModel.onCleared()
    }

    private fun onSelectionChange(method: PaymentMethodComponentViewModel, selection: Map<String, Any>) {
        // Continues only when the selection's type equals method.type and the selection's token,
        // taken as empty when absent, equals method.token.
        if (selection[TYPE_PARAM] != method.type || (selection[TOKEN_PARAM] ?: "") != method.token) return
        // An empty token becomes null, so the selection sent to the view model carries no token.
        val selected = PaymentSelected(method.type.orEmpty(), method.token?.ifEmpty { null })
        viewModel.setPaymentMethodSelected(context, selected)
    }

    companion object {
        /**
         * Walks containers depth-first and collects payment method components in order; any other
         * component, or null, yields nothing.
         */
        private fun ComponentViewModel?.paymentMethods(): List<PaymentMethodComponentViewModel> = when (this) {
            is PaymentMethodComponentViewModel -> listOf(this)
            is BaseContainerComponentViewModel -> children.flatMap { it.paymentMethods() }
            else -> emptyList()
        }

        @JvmStatic
        fun renderPaymentMethods(view: DynamicPaymentMethodListView, screen: ScreenModelView) {
            // Removes every child after the shimmer; with childCount 1 the count passed is 0, so
            // nothing is removed.
            view.removeViews(1, view.childCount - 1)
            // The view's context must be a LifecycleOwner, such as an AppCompatActivity, or this
            // cast throws.
            val lifecycle = (view.context as LifecycleOwner).lifecycle
            view.addView(ScreenView(view.context, lifecycle, screen).view)
            // Searches header, body and bottom; each method's selection stream is subscribed into
            // the view's disposables, which are cleared on detach.
            listOf(screen.header, screen.body, screen.bottom).flatMap { it.paymentMethods() }.forEach { method ->
                method.selectedPaymentMethod?.subscribe { view.onSelectionChange(method, it) }
                    ?.let(view.disposables::add)
            }
        }

        /**
         * Shows or hides the shimmer that stays as the first child.
         */
        @JvmStatic
        fun handleLoadingChange(view: DynamicPaymentMethodListView, loading: Boolean) =
            view.loadingView.showLoading(loading)
    }
}
