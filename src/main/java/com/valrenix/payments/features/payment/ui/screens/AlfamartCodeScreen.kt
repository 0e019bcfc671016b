/*
 * Shows the code and merchant reference of a PaymentActionCode on an inflated layout, with a copy
 * button for each and a close icon. Building the object resolves CheckoutModel and reports a
 * viewed event at once from the init block. The caller then calls setUpView to fill both texts and
 * attach the listeners, and places view on screen. A close click reports a closed event with
 * reason "close_button" and then runs onClose; reportEvent skips every event when no
 * YunoEventReporter is registered.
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

class AlfamartCodeScreen(private val context: Context) {

    /**
     * Inflated with no parent, so the view is not attached anywhere; the caller must add it to its
     * own hierarchy.
     */
    val view: View =
        inflate(context, R.layout.screen_alfamart_code, null)

    private var textCode: TextView = view.findViewById(R.id.textView_code)
    private var textCodeMerchant: TextView =
        view.findViewById(R.id.textView_code_merchant)

    // Resolved from cached instances, then creators (result cached), then factories.
    private var checkoutModel: CheckoutModel = getInjector(context).let { injector ->
        val name = CheckoutModel::class.java.name
        // Runs during construction and, unlike eventReporter below, has no null fallback, so the
        // constructor throws when CheckoutModel is not registered.
        when {
            injector.instances.containsKey(name) -> injector.instances[name] as CheckoutModel
            injector.creators.containsKey(name) -> {
                val instance = (injector.creators[name] as () -> Any?).invoke()
                injector.instances[name] = instance
                instance as CheckoutModel
            }
            // Factory results are not stored, so each screen built through this branch gets a
            // fresh CheckoutModel.
            injector.factories.containsKey(name) ->
                (injector.factories[name] as () -> Any?).invoke() as CheckoutModel
            else -> throw Exception("Object not injected " + CheckoutModel::class.java.canonicalName)
        }
    }
    private val buttonCopyCode: TextView =
        view.findViewById(R.id.button_copy_code)
    private val buttonCopyCodeMerchant: TextView =
        view.findViewById(R.id.button_copy_code_merchant)

    /**
     * Lazy and null when nothing is registered, so a missing reporter only turns reporting off and
     * does not fail the screen; the first reportEvent call, from init, triggers the lookup.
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
     * Must stay below the property declarations: Kotlin runs initializers in source order, so
     * checkoutModel is set only by this point.
     */
    init {
        reportEvent(EventsType.paymentInstructionsForm_viewed.name)
    }

    fun setUpView(actionCode: PaymentActionCode, onClose: () -> Unit) {
        textCode.text = actionCode.code
        textCodeMerchant.text = actionCode.reference
        initListener(onClose, actionCode)
    }

    private fun initListener(onClose: () -> Unit, actionCode: PaymentActionCode) {

        view.findViewById<ImageView>(R.id.imageView_close).setOnClickListener {

            reportEvent(
                EventsType.paymentInstructionsForm_closed.name,
                "close_button"
            )
            // Runs after the closed event is handed to the reporter, so the event is reported
            // before the caller's close handling.
            onClose.invoke()
        }

        buttonCopyCode.setOnClickListener {
            actionCode.code.copyToClipboard(context, true)
        }
        buttonCopyCodeMerchant.setOnClickListener {
            actionCode.reference.copyToClipboard(context, false)
        }
    }

    private fun reportEvent(eventName: String, closeReason: String? = null) {
        // Returns quietly when no reporter was resolved, so the viewed and closed events are
        // optional.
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
