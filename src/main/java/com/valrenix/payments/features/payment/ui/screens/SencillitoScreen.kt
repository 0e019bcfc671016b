/*
 * Builds a payment-instructions view that shows a payment code and lets the user copy it or close
 * the screen. The constructor inflates the layout, binds the code views, resolves the
 * CheckoutModel from the injector and reports a viewed event. The caller must then call setUpView
 * to fill in the code and attach the click listeners. Every event goes through a reporter that is
 * resolved lazily and carries the resolved checkoutModel. When no reporter is registered,
 * reporting does nothing.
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

internal class SencillitoScreen(private val context: Context) {
    private var textCode: TextView
    private val buttonCopyCode: TextView
    private var checkoutModel: CheckoutModel
    /**
     * Resolved on the first reportEvent call, which already happens inside init. A creator's
     * result is stored in instances so later lookups reuse it, while a factory builds a fresh
     * object each time. Null when nothing is registered, so every reportEvent becomes a no-op
     * instead of failing.
     */
    private val eventReporter: YunoEventReporter? by lazy {
        // Looks up a stored instance first, then a creator (cached), then a factory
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
     * Property initializers and init blocks run in source order, so this inflate must stay above
     * init, whose findViewById calls depend on it.
     */
    val view: View = View.inflate(context, R.layout.screen_secillito_code, null)

    init {
        textCode = view.findViewById(R.id.textView_code_sencillito)
        buttonCopyCode = view.findViewById(R.id.button_copy_code_sencillito)
        // Looks up a stored instance first, then a creator (cached), then a factory
        val injector = getInjector(context)
        val name = CheckoutModel::class.java.name
        // Unlike the reporter, a missing CheckoutModel throws, so the screen cannot be constructed
        // without one.
        checkoutModel = when {
            injector.instances.containsKey(name) -> injector.instances[name] as CheckoutModel
            injector.creators.containsKey(name) -> {
                val instance = (injector.creators[name] as () -> Any?).invoke()
                injector.instances[name] = instance
                instance as CheckoutModel
            }
            injector.factories.containsKey(name) ->
                (injector.factories[name] as () -> Any?).invoke() as CheckoutModel
            else -> throw Exception(CheckoutModel::class.java.canonicalName + "Object not injected ")
        }
        // Must follow the checkoutModel assignment because reportEvent passes that model along
        // with the event.
        reportEvent(EventsType.paymentInstructionsForm_viewed.name)
    }

    /**
     * Close and copy are wired only here, so both do nothing until setUpView runs. Calling
     * setUpView again replaces the earlier listeners.
     */
    private fun initListener(onClose: () -> Unit, actionCode: PaymentActionCode) {
        view.findViewById<ImageView>(R.id.imageView_close)
            .setOnClickListener {
                // The close event carries the reason "close_button" and is sent before onClose, so
                // it is reported even if onClose tears the screen down.
                reportEvent(
                    EventsType.paymentInstructionsForm_closed.name,
                    "close_button"
                )
                onClose()
            }

        buttonCopyCode.setOnClickListener {
            // Copies the code captured at setup time, not whatever textCode currently shows.
            actionCode.code.copyToClipboard(context, true)
        }
    }

    /**
     * Events without a reason, such as the viewed event, send ParamsDTO with reason null.
     */
    private fun reportEvent(eventName: String, reason: String? = null) {
        eventReporter?.reportEventWithCheckoutModel(
            EventDTO(
                event = eventName,
                params = ParamsDTO(reason = reason)
            ),
            context,
            checkoutModel
        )
    }

    fun setUpView(actionCode: PaymentActionCode, onClose: () -> Unit) {
        textCode.text = actionCode.code
        initListener(onClose, actionCode)
    }
}
