/*
 * Shows transfer payment instructions, with the code as text, an image loaded into the QR view,
 * and close and copy buttons. Building the screen inflates the layout, resolves the checkout model
 * from the injector and reports a viewed event. Callers must then call setUpView with the action
 * code and a close callback to fill the view and attach the listeners. The companion handlers are
 * static so DispatchingClickListener can reach them as well, and closing reports a closed event
 * before handing control back through the callback.
 */
package com.valrenix.payments.features.payment.ui.screens

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.valrenix.components.extensions.copyToClipboard
import com.valrenix.payments.R
import com.valrenix.payments.core.useCases.EventsType
import com.valrenix.payments.core.useCases.YunoEventReporter
import com.valrenix.payments.di.getInjector
import com.valrenix.payments.features.payment.models.CheckoutModel
import com.valrenix.payments.features.payment.models.PaymentActionCode
import com.valrenix.payments.network.services.core.models.EventDTO
import com.valrenix.payments.network.services.core.models.ParamsDTO

class TransferenciaCodeScreen(private val context: Context) {
    val view: View = View.inflate(context, R.layout.screen_transferencia_30, null)
    private val imageQr = view.findViewById<ImageView>(R.id.imageView_code_QR)
    private val textCode = view.findViewById<TextView>(R.id.textView_pin_code)

    // Cached instance first, then a creator (whose result gets cached), then a factory.
    private val checkoutModel: CheckoutModel = context.getInjector().let { injector ->
        val name = CheckoutModel::class.java.name
        // This throws if nothing is registered, so the screen cannot be built without a
        // CheckoutModel.
        when {
            injector.instances.containsKey(name) -> injector.instances[name] as CheckoutModel
            injector.creators.containsKey(name) -> {
                val instance = injector.creators[name]!!.invoke()
                injector.instances[name] = instance
                instance as CheckoutModel
            }
            // Factory results are not stored, so each resolution here would get a new object.
            injector.factories.containsKey(name) -> injector.factories[name]!!.invoke() as CheckoutModel
            else -> throw Exception("Object not injected ${CheckoutModel::class.java.canonicalName}")
        }
    }
    /**
     * This is resolved on first use, and with no registration it stays null, which makes
     * reportEvent do nothing.
     */
    private val eventReporter: YunoEventReporter? by lazy {
        val injector = context.getInjector()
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

    init {
        // This runs after the property initializers above, so checkoutModel is already set when
        // the first event is sent.
        reportEvent(EventsType.paymentInstructionsForm_viewed.name)
    }


    private fun copyPaymentCode(context: Context, actionCode: String) = actionCode.copyToClipboard(context, true)

    private fun initListener(onClose: () -> Unit, actionCode: String) {
        view.findViewById<View>(R.id.imageView_close).setOnClickListener { onCloseClicked(this, onClose, it) }
        view.findViewById<ImageView>(R.id.button_transferencia_copy_code)
            .setOnClickListener { onCopyCodeClicked(this, actionCode, it) }
    }

    /**
     * The reason defaults to null and is set only for the close event.
     */
    private fun reportEvent(eventName: String, reason: String? = null) {
        eventReporter?.reportEventWithCheckoutModel(
            event = EventDTO(
                event = eventName,
                params = ParamsDTO(
                    reason = reason
                )
            ),
            context = context,
            checkoutModel = checkoutModel,
        )
    }

    private fun setUpCode(actionCode: PaymentActionCode) {
        textCode.text = actionCode.code
        // The image is requested at 700 by 700 pixels rather than at the view's measured size.
        Glide.with(context)
            .load(actionCode.imageValue)
            .apply(
                RequestOptions()
                    .override(700, 700)
            )
            .into(imageQr)
    }

    fun setUpView(actionCode: PaymentActionCode, onClose: () -> Unit) {
        // The listeners capture the code string, so a later setUpView call replaces them with new
        // ones.
        initListener(onClose, actionCode.code)
        setUpCode(actionCode)
    }

    companion object {
        @JvmStatic
        fun onCopyCodeClicked(screen: TransferenciaCodeScreen, actionCode: String, view: View) {
            screen.copyPaymentCode(screen.context, actionCode)
        }

        @JvmStatic
        fun onCloseClicked(screen: TransferenciaCodeScreen, onClose: () -> Unit, view: View) {
            // The closed event is sent before onClose runs, so it is reported even if the callback
            // removes the screen.
            screen.reportEvent(EventsType.paymentInstructionsForm_closed.name, "close_button")
            onClose.invoke()
        }
    }

}
