/*
 * Builds an inflated payment-instructions view showing a payment code and a merchant reference,
 * each with a copy button, and reports analytics events for the screen. Construction resolves the
 * CheckoutModel eagerly. The init block then reports a viewed event through a reporter that is
 * resolved lazily on that first call. setUpView must follow to fill both fields and attach the
 * close and copy listeners. Closing reports a closed event with reason close_button before calling
 * onClose.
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

class PuntoPagoCodeScreen(private val context: Context) {

    private fun reportEvent(eventName: String, reason: String? = null) {
        // With no reporter registered, or null stored for it, the event is dropped and nothing
        // fails.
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

    val view: View = View.inflate(context, R.layout.screen_punto_pago_code, null)
    private var textCode: TextView = view.findViewById<TextView>(R.id.textView_code)
    private var textCodeMerchant: TextView = view.findViewById(R.id.textView_code_merchant)
    private val buttonCopyCode: TextView = view.findViewById<TextView>(R.id.button_copy_code)
    private val buttonCopyCodeMerchant: TextView = view.findViewById(R.id.button_copy_code_merchant)

    // Resolved from cached instances, then creators (cached), then factories
    private var checkoutModel: CheckoutModel = getInjector(context).let { injector ->
        val name = CheckoutModel::class.java.name
        // If no map holds the class name this throws, so the screen cannot be built without a
        // CheckoutModel registration.
        when {
            injector.instances.containsKey(name) -> injector.instances[name] as CheckoutModel
            injector.creators.containsKey(name) -> {
                val instance = (injector.creators[name] as () -> Any?).invoke()
                // Storing the creator's result makes later lookups hit the instances branch and
                // share this object.
                injector.instances[name] = instance
                instance as CheckoutModel
            }
            // Factory results are not stored, so each screen built this way gets its own
            // CheckoutModel.
            injector.factories.containsKey(name) ->
                (injector.factories[name] as () -> Any?).invoke() as CheckoutModel
            else -> throw Exception(CheckoutModel::class.java.canonicalName + "Object not injected ")
        }
    }

    private val eventReporter: YunoEventReporter? by lazy {
        val injector = getInjector(context)
        val name = YunoEventReporter::class.java.name
        when {
            // Unlike checkoutModel, a missing registration leaves this null instead of throwing.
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
     * Runs after the property initializers above, so checkoutModel is assigned before the viewed
     * event reads it; moving this block above that property would break that order.
     */
    init {
        reportEvent(EventsType.paymentInstructionsForm_viewed.name)
    }

    /**
     * A second call rebinds the text and replaces each click listener, since setOnClickListener
     * keeps only the latest one.
     */
    fun setUpView(actionCode: PaymentActionCode, onClose: () -> Unit) {
        textCode.text = actionCode.code
        textCodeMerchant.text = actionCode.reference
        initListener(onClose, actionCode)
    }

    private fun initListener(onClose: () -> Unit, actionCode: PaymentActionCode) {
        view.findViewById<ImageView>(R.id.imageView_close).setOnClickListener {
            reportEvent(EventsType.paymentInstructionsForm_closed.name, "close_button")
            onClose.invoke()
        }
        buttonCopyCode.setOnClickListener {
            actionCode.code.copyToClipboard(context, true)
        }

        buttonCopyCodeMerchant.setOnClickListener {
            actionCode.reference.copyToClipboard(context, false)
        }
    }
}
