/*
 * Inflates the boleto layout and fills it with a payment code shown both as text and as an image.
 * It reports a viewed event when constructed and a closed event when the close icon is tapped. The
 * event reporter is resolved lazily and is optional, while the checkout model is resolved eagerly
 * and is required. Property initializers and the init block run in declaration order, so the view,
 * its children and the checkout model all exist before the viewed event is sent. Callers then call
 * setUpView to bind the code, the image and the click listeners.
 */
package com.valrenix.payments.features.payment.ui.screens

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.valrenix.components.extensions.copyToClipboard
import com.valrenix.components.extensions.generateBarcode
import com.valrenix.payments.R
import com.valrenix.payments.core.useCases.EventsType
import com.valrenix.payments.core.useCases.YunoEventReporter
import com.valrenix.payments.di.getInjector
import com.valrenix.payments.features.payment.models.CheckoutModel
import com.valrenix.payments.features.payment.models.PaymentActionCode
import com.valrenix.payments.network.services.core.models.EventDTO
import com.valrenix.payments.network.services.core.models.ParamsDTO

class BoletoCodeScreen(
    private val context: Context
) {

    // Optional dependency: null when the injector does not provide it
    private val eventReporter: YunoEventReporter? by lazy {
        // Resolved on first access, which is the reportEvent call from the init block. The lookup
        // tries a cached instance first. Next it tries a creator, which runs once and has its
        // result stored in instances for later lookups. Last it tries a factory, which runs on
        // every lookup and is not cached. If none matches, the result is null and events are
        // skipped.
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

    val view: View = View.inflate(context, R.layout.screen_boleto, null)

    private val imageQr = view.findViewById<ImageView>(R.id.imageView_code_QR)
    private val textCode = view.findViewById<TextView>(R.id.textView_pin_code)

    // Required dependency: fails when the injector does not provide it
    private var checkoutModel: CheckoutModel = run {
        // Evaluated during construction, using the same instance, creator and factory lookup
        // order; if none provides the model, the constructor throws and no screen is built.
        val injector = getInjector(context)
        val name = CheckoutModel::class.java.name
        when {
            injector.instances.containsKey(name) -> injector.instances[name] as CheckoutModel
            injector.creators.containsKey(name) -> {
                val instance = injector.creators[name]!!.invoke()
                injector.instances[name] = instance
                instance as CheckoutModel
            }
            injector.factories.containsKey(name) -> injector.factories[name]!!.invoke() as CheckoutModel
            else -> throw Exception(CheckoutModel::class.java.canonicalName + "Object not injected ")
        }
    }

    private fun copyPaymentCode(context: Context, actionCode: String) {
        actionCode.copyToClipboard(context, true)
    }

    private fun initListener(onClose : () -> Unit, actionCode: String) {
        view.findViewById<View>(R.id.imageView_close).setOnClickListener {
            reportEvent(EventsType.paymentInstructionsForm_closed.name, "close_button")
            onClose()
        }
        view.findViewById<ImageView>(R.id.button_boleto_copy_code).setOnClickListener {
            copyPaymentCode(context, actionCode)
        }
    }

    private fun reportEvent(eventName: String, reason: String? = null) {
        // With no reporter the event is dropped; otherwise each event carries the checkout model.
        val eventReporter = eventReporter ?: return
        eventReporter.reportEventWithCheckoutModel(
            EventDTO(
                event = eventName,
                params = ParamsDTO(reason = reason)
            ), context, checkoutModel
        )
    }

    /**
     * Must stay below checkoutModel's initializer, because initializers run top to bottom and
     * reportEvent reads the model.
     */
    init {
        reportEvent(EventsType.paymentInstructionsForm_viewed.name)
    }

    private fun setUpBarCode(actionCode: PaymentActionCode) {
        // A null or empty imageValue falls back to a barcode drawn locally from the code.
        // Otherwise Glide loads the supplied image asynchronously and sizes it to 700 by 700
        // pixels instead of the ImageView's own size.
        if (actionCode.imageValue.isNullOrEmpty()) {
            val bitmap = context.generateBarcode(actionCode.code)
            imageQr.setImageBitmap(bitmap)
        } else {
            Glide.with(context)
                .load(actionCode.imageValue)
                .apply(
                    RequestOptions().override(700, 700)
                )
                .into(imageQr)
        }
    }

    private fun setUpCode(actionCode: PaymentActionCode) {
        textCode.text = actionCode.code
    }

    fun setUpView(actionCode: PaymentActionCode, onClose: () -> Unit){
        // The copy listener captures the same code string that setUpCode puts in textCode, so the
        // copied value matches the displayed one.
        initListener(onClose, actionCode.code)
        setUpCode(actionCode)
        setUpBarCode(actionCode)
    }
}
