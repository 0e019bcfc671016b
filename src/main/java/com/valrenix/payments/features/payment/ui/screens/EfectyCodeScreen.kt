/*
 * Shows a payment code and a merchant reference, each with a copy button, plus a close button, and
 * reports analytics events through an optional reporter. Construction resolves the CheckoutModel
 * eagerly and reports a viewed event from init. setUpView then fills the texts and wires the
 * listeners. If no reporter is registered, events are silently skipped.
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

internal class EfectyCodeScreen(private val context: Context) {

    val view: View = View.inflate(context, R.layout.screen_efecty_code, null)

    // Components
    private var textCode = view.findViewById<TextView>(R.id.textView_code)
    private var textCodeMerchant = view.findViewById<TextView>(R.id.textView_code_merchant)
    private val buttonCopyCode = view.findViewById<TextView>(R.id.button_copy_code)
    private val buttonCopyCodeMerchant = view.findViewById<TextView>(R.id.button_copy_code_merchant)

    // Resolve from the injector: cached instance, then creator (cached), then factory
    private var checkoutModel: CheckoutModel = run {
        // Resolved eagerly while the object is being constructed, so a missing CheckoutModel makes
        // the constructor throw.
        val injector = context.getInjector()
        val name = CheckoutModel::class.java.name
        when {
            injector.instances.containsKey(name) -> injector.instances[name]
            injector.creators.containsKey(name) ->
                (injector.creators[name] as () -> Any?).invoke()
                    .also { injector.instances[name] = it }
            // A factory result is not cached, unlike the creator branch.
            injector.factories.containsKey(name) ->
                (injector.factories[name] as () -> Any?).invoke()
            else -> throw Exception(CheckoutModel::class.java.canonicalName + "Object not injected ")
        } as CheckoutModel
    }

    // Same lookup, but null when the reporter is not registered
    private val eventReporter: YunoEventReporter? by lazy {
        // Resolved only on the first reportEvent, which happens during init.
        val injector = context.getInjector()
        val name = YunoEventReporter::class.java.name
        when {
            injector.instances.containsKey(name) -> injector.instances[name]
            injector.creators.containsKey(name) ->
                (injector.creators[name] as () -> Any?).invoke()
                    .also { injector.instances[name] = it }
            injector.factories.containsKey(name) ->
                (injector.factories[name] as () -> Any?).invoke()
            else -> null
        } as YunoEventReporter?
    }

    /**
     * Initializers run in declaration order, so checkoutModel is already assigned when this first
     * event reads it.
     */
    init {
        reportEvent(com.valrenix.payments.core.useCases.EventsType.paymentInstructionsForm_viewed.name)
    }

    private fun initListener(
        onClose: () -> Unit,
        actionCode: PaymentActionCode
    ) {
        // The closed event is reported before onClose runs, so it is sent even if the caller tears
        // the screen down.
        view.findViewById<ImageView>(R.id.imageView_close).setOnClickListener {
            reportEvent(
                name = com.valrenix.payments.core.useCases.EventsType.paymentInstructionsForm_closed.name,
                reason = "close_button"
            )
            onClose()
        }

        buttonCopyCode.setOnClickListener {
            // Both copy buttons use the same helper and differ only in the string copied and the
            // boolean passed.
            actionCode.code.copyToClipboard(
                context,
                true
            )
        }

        buttonCopyCodeMerchant.setOnClickListener {
            actionCode.reference.copyToClipboard(
                context,
                false
            )
        }
    }

    /**
     * Does nothing when no reporter is registered; reason stays null except for the close event.
     */
    private fun reportEvent(name: String, reason: String? = null) {
        eventReporter?.reportEventWithCheckoutModel(
            event = EventDTO(
                event = name,
                params = ParamsDTO(reason = reason)
            ), context = context, checkoutModel = checkoutModel
        )
    }

    /**
     * Calling this again replaces the texts and each click listener, because setOnClickListener
     * keeps only the last listener.
     */
    fun setUpView(actionCode: PaymentActionCode, onClose: () -> Unit) {
        textCode.text = actionCode.code
        textCodeMerchant.text = actionCode.reference
        initListener(
            onClose,
            actionCode
        )
    }
}
