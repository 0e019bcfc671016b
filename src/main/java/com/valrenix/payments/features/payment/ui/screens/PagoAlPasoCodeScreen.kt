/*
 * Shows the code and reference of a code-based payment action, with copy buttons and a close
 * button, and reports viewed and closed events. The checkout model and the optional event reporter
 * come from the injector in the same order as on the OTP screen. Construction reports the viewed
 * event, and setUpView fills both texts and attaches listeners bound to the given action. Callers
 * place the view returned by getView and get control back only through onClose.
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

class PagoAlPasoCodeScreen(
    private val context: Context
) {
    private val view: View = View.inflate(context, R.layout.screen_pago_al_paso, null)
    /**
     * Both text views are filled only in setUpView; until then they show the layout's own content.
     */
    private var textCode = view.findViewById<TextView>(R.id.textView_code)
    private var textCodeMerchant = view.findViewById<TextView>(R.id.textView_code_merchant)
    private val buttonCopyCode = view.findViewById<TextView>(R.id.button_copy_code)
    private val buttonCopyCodeMerchant = view.findViewById<TextView>(R.id.button_copy_code_merchant)

    // Resolved from the injector: cached instance, then creator (cached), then factory
    private var checkoutModel: CheckoutModel = context.getInjector().let { injector ->
        val name = CheckoutModel::class.java.name
        when {
            injector.instances.containsKey(name) -> injector.instances[name] as CheckoutModel
            injector.creators.containsKey(name) -> {
                val instance = (injector.creators[name] as () -> Any).invoke()
                injector.instances[name] = instance
                instance as CheckoutModel
            }
            // A factory result is not cached, so each screen built this way gets its own model.
            injector.factories.containsKey(name) ->
                (injector.factories[name] as () -> Any).invoke() as CheckoutModel
            else -> throw Exception(CheckoutModel::class.java.canonicalName + "Object not injected ")
        }
    }

    /**
     * Null when not registered, which turns reportEvent into a no-op. It is resolved lazily by the
     * viewed event in init.
     */
    private val eventReporter: YunoEventReporter? by lazy {
        val injector = context.getInjector()
        val name = YunoEventReporter::class.java.name
        when {
            injector.instances.containsKey(name) -> injector.instances[name] as YunoEventReporter?
            injector.creators.containsKey(name) -> {
                val instance = (injector.creators[name] as () -> Any).invoke()
                injector.instances[name] = instance
                instance as YunoEventReporter?
            }
            injector.factories.containsKey(name) ->
                (injector.factories[name] as () -> Any).invoke() as YunoEventReporter?
            else -> null
        }
    }

    /**
     * Placed after the property initializers, so checkoutModel and the views are ready when the
     * viewed event is sent.
     */
    init {
        reportEvent(EventsType.paymentInstructionsForm_viewed.name)
    }

    private fun reportEvent(
        eventName: String,
        eventReason: String? = null
    ) {
        // Shadows the lazy property with a non-null local, so the call below needs no null check.
        val eventReporter = eventReporter ?: return

        val paramsDTO = ParamsDTO(
            reason = eventReason
        )

        val eventDTO = EventDTO(
            event = eventName,
            params = paramsDTO
        )

        eventReporter.reportEventWithCheckoutModel(
            event = eventDTO,
            context = context,
            checkoutModel = checkoutModel
        )
    }

    fun getView(): View {
        return view
    }

    private fun initListener(onClose: () -> Unit, actionCode: PaymentActionCode) {
        // The close button is the only path here that reports a closed event, and it passes
        // close_button as the reason.
        val closeImageView = view.findViewById<ImageView>(R.id.imageView_close)
        closeImageView.setOnClickListener {
            reportEvent(EventsType.paymentInstructionsForm_closed.name, "close_button")
            onClose()
        }

        // These listeners capture this actionCode, so a later setUpView call replaces them with
        // ones bound to the new action.
        buttonCopyCode.setOnClickListener {
            actionCode.code.copyToClipboard(context, true)
        }

        buttonCopyCodeMerchant.setOnClickListener {
            actionCode.reference.copyToClipboard(context, false)
        }
    }

    /**
     * The copied values match the ones shown, because both the texts and the listeners read the
     * same actionCode.
     */
    fun setUpView(actionCode: PaymentActionCode, onClose: () -> Unit) {
        textCode.text = actionCode.code
        textCodeMerchant.text = actionCode.reference

        initListener(onClose, actionCode)
    }
}
