/*
 * Builds the inflated view for a single payment code with one copy button, and reports analytics
 * events for it. The CheckoutModel is resolved while the object is constructed. The init block
 * then sends a viewed event through a lazily resolved reporter, and that event is skipped if no
 * reporter is registered. Calling setUpView shows the code and wires the close and copy buttons.
 * Close reports a closed event with reason close_button, then invokes onClose.
 */
package com.valrenix.payments.features.payment.ui.screens

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.valrenix.components.extensions.copyToClipboard
import com.valrenix.payments.R
import com.valrenix.payments.core.useCases.EventsType
import com.valrenix.payments.core.useCases.YunoEventReporter
import com.valrenix.payments.di.getInjector
import com.valrenix.payments.features.payment.models.CheckoutModel
import com.valrenix.payments.features.payment.models.PaymentActionCode
import com.valrenix.payments.network.services.core.models.EventDTO
import com.valrenix.payments.network.services.core.models.ParamsDTO

class PuntoXpressScreen(private val context: Context) {

    private fun reportEvent(eventName: String, reason: String? = null) {
        // A null reporter turns every call into a no-op.
        val reporter = eventReporter ?: return
        reporter.reportEventWithCheckoutModel(
            EventDTO(
                event = eventName,
                params = ParamsDTO(reason = reason)
            ),
            context,
            checkoutModel
        )
    }

    val view: View = View.inflate(context, R.layout.screen_punto_xpress_code, null)
    private var textCode: TextView = view.findViewById<TextView>(R.id.textView_code_punto_xpress)
    private val buttonCopyCode: TextView = view.findViewById<TextView>(R.id.button_copy_code_punto_xpress)

    // Resolved from cached instances, then creators (cached), then factories
    private var checkoutModel: CheckoutModel = getInjector(context).let { injector ->
        val name = CheckoutModel::class.java.name
        // Throws when the class name is in none of the three maps, so the constructor fails
        // without that registration.
        when {
            injector.instances.containsKey(name) -> injector.instances[name] as CheckoutModel
            injector.creators.containsKey(name) -> {
                val instance = (injector.creators[name] as () -> Any?).invoke()
                // Caching the created object means later lookups take the instances branch instead
                // of running the creator again.
                injector.instances[name] = instance
                instance as CheckoutModel
            }
            // A factory is invoked on every lookup, and its result is kept only by this screen.
            injector.factories.containsKey(name) ->
                (injector.factories[name] as () -> Any?).invoke() as CheckoutModel
            else -> throw Exception(CheckoutModel::class.java.canonicalName + "Object not injected ")
        }
    }

    private val eventReporter: YunoEventReporter? by lazy {
        val injector = getInjector(context)
        val name = YunoEventReporter::class.java.name
        when {
            injector.instances.containsKey(name) -> injector.instances[name] as YunoEventReporter?
            injector.creators.containsKey(name) -> {
                val instance = (injector.creators[name] as () -> Any?).invoke()
                injector.instances[name] = instance
                instance as YunoEventReporter?
            }
            injector.factories.containsKey(name) ->
                (injector.factories[name] as () -> Any?).invoke() as YunoEventReporter?
            else -> null
        }
    }

    /**
     * checkoutModel is declared above this block, so it is already set when reportEvent passes it
     * along.
     */
    init {
        reportEvent(EventsType.paymentInstructionsForm_viewed.name)
    }

    fun setUpView(actionCode: PaymentActionCode, onClose: () -> Unit) {
        textCode.text = actionCode.code
        initListener(onClose, actionCode)
    }

    /**
     * Called from setUpView; each call replaces the previous click listeners rather than adding to
     * them.
     */
    private fun initListener(onClose: () -> Unit, actionCode: PaymentActionCode) {
        view.findViewById<ImageView>(R.id.imageView_close).setOnClickListener {
            reportEvent(EventsType.paymentInstructionsForm_closed.name, "close_button")
            onClose.invoke()
        }
        // The listener captures actionCode, so it copies the value passed to setUpView even if the
        // TextView is changed later.
        buttonCopyCode.setOnClickListener {
            actionCode.code.copyToClipboard(context, true)
        }
    }
}
