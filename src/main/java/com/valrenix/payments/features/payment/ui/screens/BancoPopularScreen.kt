/*
 * Shows the single code of a PaymentActionCode on the Banco Popular layout, with one copy button
 * and a close icon. Construction resolves CheckoutModel eagerly and reports a viewed event from
 * the init block. setUpView then sets the code text and attaches the listeners. Closing reports a
 * closed event with reason "close_button" and then calls onClose, while reportEvent drops every
 * event when no YunoEventReporter is registered.
 */
package com.valrenix.payments.features.payment.ui.screens

import android.content.Context
import android.view.View
import android.view.View.inflate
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

class BancoPopularScreen(private val context: Context) {

    /**
     * Inflated without a parent; the caller attaches the returned view to its own layout.
     */
    val view: View =
        inflate(context, R.layout.screen_banco_popular_code, null)

    private var textCode: TextView =
        view.findViewById(R.id.textView_code_banco_popular)
    private val buttonCopyCode: TextView =
        view.findViewById(R.id.button_copy_code_banco_popular)

    // Resolved from cached instances, then creators (result cached), then factories.
    private var checkoutModel: CheckoutModel = getInjector(context).let { injector ->
        val name = CheckoutModel::class.java.name
        // No fallback here: if CheckoutModel is neither cached, nor has a creator or factory,
        // constructing the screen throws.
        when {
            injector.instances.containsKey(name) -> injector.instances[name] as CheckoutModel
            injector.creators.containsKey(name) -> {
                // The creator runs once; its result goes into instances, so later lookups take the
                // first branch.
                val instance = (injector.creators[name] as () -> Any?).invoke()
                injector.instances[name] = instance
                instance as CheckoutModel
            }
            injector.factories.containsKey(name) ->
                (injector.factories[name] as () -> Any?).invoke() as CheckoutModel
            else -> throw Exception("Object not injected " + CheckoutModel::class.java.canonicalName)
        }
    }

    /**
     * Resolved on first use and null when unregistered, so this screen still works without a
     * reporter, only without events.
     */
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
     * Placed after all property initializers because Kotlin runs them in source order;
     * checkoutModel must already be set when reportEvent reads it.
     */
    init {
        reportEvent(EventsType.paymentInstructionsForm_viewed.name)
    }

    fun setUpView(actionCode: PaymentActionCode, onClose: () -> Unit) {
        // Only the code is shown on this screen; the reference of the PaymentActionCode is not
        // used here.
        textCode.text = actionCode.code
        initListener(onClose, actionCode)
    }

    private fun initListener(onClose: () -> Unit, actionCode: PaymentActionCode) {

        view.findViewById<ImageView>(R.id.imageView_close).setOnClickListener {

            reportEvent(
                EventsType.paymentInstructionsForm_closed.name,
                "close_button"
            )
            onClose.invoke()
        }


        buttonCopyCode.setOnClickListener {
            actionCode.code.copyToClipboard(context, true)
        }
    }

    private fun reportEvent(eventName: String, closeReason: String? = null) {
        // With no reporter, both the viewed and the closed events are silently skipped.
        val eventReporterValue = eventReporter ?: return
        eventReporterValue.reportEventWithCheckoutModel(
            event = EventDTO(
                event = eventName,
                params = ParamsDTO(reason = closeReason),
            ),
            context = context,
            checkoutModel = checkoutModel
        )
    }
}
