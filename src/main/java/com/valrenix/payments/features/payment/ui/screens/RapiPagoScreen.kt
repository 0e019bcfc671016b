/*
 * Builds the inflated view that displays one payment code with a copy button and records analytics
 * for it. Constructing it resolves the CheckoutModel right away. In init, it reports a viewed
 * event via a reporter that is looked up lazily and may be absent. setUpView has to run next to
 * show the code and hook up the close and copy buttons. Closing first reports a closed event
 * tagged close_button, then calls onClose.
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

class RapiPagoScreen(private val context: Context) {

    private fun reportEvent(eventName: String, reason: String? = null) {
        // Reporting is optional: without a reporter the method returns before building the event.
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

    val view: View = View.inflate(context, R.layout.screen_rapi_pago_code, null)
    private var textCode: TextView = view.findViewById<TextView>(R.id.textView_code_rapi_pago)
    private val buttonCopyCode: TextView = view.findViewById<TextView>(R.id.button_copy_code_rapi_pago)

    // Resolved from cached instances, then creators (cached), then factories
    private var checkoutModel: CheckoutModel = getInjector(context).let { injector ->
        val name = CheckoutModel::class.java.name
        // A name found in none of the maps makes construction throw.
        when {
            injector.instances.containsKey(name) -> injector.instances[name] as CheckoutModel
            injector.creators.containsKey(name) -> {
                val instance = (injector.creators[name] as () -> Any?).invoke()
                // Caching here means later lookups do not invoke the creator again.
                injector.instances[name] = instance
                instance as CheckoutModel
            }
            // Factories give a fresh CheckoutModel per lookup, and it is not cached.
            injector.factories.containsKey(name) ->
                (injector.factories[name] as () -> Any?).invoke() as CheckoutModel
            else -> throw Exception(CheckoutModel::class.java.canonicalName + "Object not injected ")
        }
    }

    private val eventReporter: YunoEventReporter? by lazy {
        val injector = getInjector(context)
        val name = YunoEventReporter::class.java.name
        when {
            // A null entry yields a null reporter, so reporting is skipped.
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
     * Declaration order matters: this runs after checkoutModel is initialized, which reportEvent
     * needs.
     */
    init {
        reportEvent(EventsType.paymentInstructionsForm_viewed.name)
    }

    fun setUpView(actionCode: PaymentActionCode, onClose: () -> Unit) {
        textCode.text = actionCode.code
        initListener(onClose, actionCode)
    }

    private fun initListener(onClose: () -> Unit, actionCode: PaymentActionCode) {
        // The close image is looked up on each setUpView call, and its new listener replaces any
        // earlier one.
        view.findViewById<ImageView>(R.id.imageView_close).setOnClickListener {
            reportEvent(EventsType.paymentInstructionsForm_closed.name, "close_button")
            onClose.invoke()
        }
        buttonCopyCode.setOnClickListener {
            // Copies the code captured from actionCode, not the TextView's current text.
            actionCode.code.copyToClipboard(context, true)
        }
    }
}
