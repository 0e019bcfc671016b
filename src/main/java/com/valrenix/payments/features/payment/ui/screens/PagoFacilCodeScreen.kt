/*
 * Shows a payment code in an inflated layout and lets the user copy it to the clipboard or close
 * the screen. Build the screen first, then call setUpView to fill in the code and attach the click
 * listeners. The screen reports a "viewed" event when it is created and a "closed" event when the
 * close icon is tapped. Both events carry the CheckoutModel, and creating the screen throws if
 * that model is not registered. The event reporter is optional, and when it is missing, no events
 * are sent.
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

class PagoFacilCodeScreen(private val context: Context){
    val view: View = View.inflate(context,R.layout.screen_pago_facil_code,null)
    private var textCode: TextView = view.findViewById(R.id.textView_code_pago_facil)
    private val buttonCopyCode: TextView = view.findViewById(R.id.button_copy_code_pago_facil)

    // Resolved from the injector: cached instance first, then creator (cached), then factory.
    private var checkoutModel: CheckoutModel = run {
        val injector = getInjector(context)
        val name = CheckoutModel::class.java.name
        when {
            injector.instances.containsKey(name) -> injector.instances[name] as CheckoutModel
            injector.creators.containsKey(name) -> {
                val instance = injector.creators[name]!!.invoke()
                injector.instances[name] = instance
                instance as CheckoutModel
            }
            // A factory result is not written back to instances, so each screen that resolves
            // through a factory gets its own CheckoutModel.
            injector.factories.containsKey(name) -> injector.factories[name]!!.invoke() as CheckoutModel
            else -> throw Exception("Object not injected ${CheckoutModel::class.java.canonicalName}")
        }
    }
    /**
     * This returns null when no instance, creator or factory is registered, which turns every
     * reportEvent call into a silent no-op. The lazy delegate runs the lookup once per screen, so
     * a factory is invoked at most once here.
     */
    private val eventReporter: YunoEventReporter? by lazy {
        val injector = getInjector(context)
        val name = YunoEventReporter::class.java.name
        when {
            injector.instances.containsKey(name) -> injector.instances[name] as YunoEventReporter?
            injector.creators.containsKey(name) -> {
                val instance = injector.creators[name]!!.invoke()
                injector.instances[name] = instance
                instance as YunoEventReporter?
            }
            injector.factories.containsKey(name) -> injector.factories[name]!!.invoke() as YunoEventReporter?
            else -> null
        }
    }
    /**
     * This depends on declaration order: checkoutModel is declared above and is therefore already
     * set when this init block calls reportEvent.
     */
    init {
        reportEvent(EventsType.paymentInstructionsForm_viewed.name)
    }

    fun setUpView(
        actionCode: PaymentActionCode,
        onClose: () -> Unit,
    ) {
        textCode.text = actionCode.code
        // The listeners are attached only here, so the close icon and the copy button do nothing
        // until setUpView runs. Calling it again replaces both listeners with ones bound to the
        // new code and callback.
        initListener(onClose,actionCode)
    }

    private fun initListener(onClose: () -> Unit, actionCode: PaymentActionCode) {
        view.findViewById<ImageView>(R.id.imageView_close).setOnClickListener {
            // The event is reported before onClose runs, so it is still sent if the callback tears
            // down the screen.
            reportEvent(EventsType.paymentInstructionsForm_closed.name, "close_button")
            onClose.invoke()
        }
        buttonCopyCode.setOnClickListener { actionCode.code.copyToClipboard(context, true) }
    }

    private fun reportEvent(eventName: String, reason: String? = null) {
        // If there is no reporter, the event is dropped without resolving anything.
        val eventReporter = eventReporter ?:return
        eventReporter.reportEventWithCheckoutModel(
            EventDTO(
                event = eventName,
                params = ParamsDTO(
                    reason = reason,
                ),
            ),
            context = context,
            checkoutModel = checkoutModel
        )
    }
}
