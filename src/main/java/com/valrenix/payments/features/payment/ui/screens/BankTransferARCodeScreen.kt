/*
 * Displays the code of a PaymentActionCode in the CVU text view of the screen_bank_transfer_ar
 * layout, with a copy button and a close control. Construction resolves CheckoutModel and then
 * reports a viewed event from the init block. setUpView attaches the listeners and sets the text;
 * the two steps are independent, so their order there does not matter. Closing reports a closed
 * event with reason "close_button" before calling onClose, and reportEvent skips reporting when no
 * YunoEventReporter is registered.
 */
package com.valrenix.payments.features.payment.ui.screens

import android.content.Context
import android.view.View
import android.view.View.inflate
import android.widget.Button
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

class BankTransferARCodeScreen(private val context: Context) {

    /**
     * Inflated with a null parent; the caller must add view to a container.
     */
    val view: View = inflate(context, R.layout.screen_bank_transfer_ar, null)
    private val textViewCvuCode: TextView = view.findViewById(R.id.textView_cvu)

    // Resolved from cached instances, then creators (result cached), then factories.
    private var checkoutModel: CheckoutModel = getInjector(context).let { injector ->
        val name = CheckoutModel::class.java.name
        // Throws during construction when CheckoutModel is not registered, because this lookup has
        // no null case.
        when {
            injector.instances.containsKey(name) -> injector.instances[name] as CheckoutModel
            injector.creators.containsKey(name) -> {
                val instance = (injector.creators[name] as () -> Any?).invoke()
                injector.instances[name] = instance
                instance as CheckoutModel
            }
            // Each factory call builds a new CheckoutModel that is not cached.
            injector.factories.containsKey(name) ->
                (injector.factories[name] as () -> Any?).invoke() as CheckoutModel
            else -> throw Exception("Object not injected " + CheckoutModel::class.java.canonicalName)
        }
    }
    /**
     * Lazy, with null as the fallback, so a missing reporter disables events without failing
     * construction; the init block triggers the first lookup.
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
     * Must follow the property initializers, since Kotlin runs them in source order and
     * reportEvent needs checkoutModel set.
     */
    init {
        reportEvent(EventsType.paymentInstructionsForm_viewed.name)
    }

    fun setUpView(
        actionCode: PaymentActionCode,
        onClose: () -> Unit
    ) {
        initListener(
            onClose = onClose,
            action = actionCode
        )
        setUpCode(actionCode)
    }

    private fun setUpCode(actionCode: PaymentActionCode) {
        textViewCvuCode.text = actionCode.code
    }

    private fun initListener(onClose: () -> Unit, action: PaymentActionCode) {

        // Looked up as a plain View because only a click listener is attached.
        view.findViewById<View>(R.id.imageView_close).setOnClickListener {

            reportEvent(
                EventsType.paymentInstructionsForm_closed.name,
                "close_button"
            )
            onClose.invoke()
        }

        view.findViewById<Button>(R.id.button_copy_cvu).setOnClickListener {
            // Reads action.code at click time from the PaymentActionCode passed to setUpView.
            copyPaymentCode(context, action.code)
        }
    }

    private fun copyPaymentCode(context: Context, actionCode: String){
        actionCode.copyToClipboard(context, true)
    }

    private fun reportEvent(eventName: String, closeReason: String? = null) {
        // No reporter means no event is sent; the close button still calls onClose.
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
