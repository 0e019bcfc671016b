/*
 * Inflates a cash-payment layout whose content depends on the action code's provider type. One
 * branch shows a container with a locally generated QR code, and the other shows a container with
 * only the code text; each branch sets its own toolbar title and second-tab label. Two tab labels
 * switch between an instructions panel and a provider image by toggling visibility, underline and
 * text colour. The event reporter is resolved lazily and optionally, the checkout model is
 * required at construction, and the viewed event fires from the init block once both exist.
 * Callers must call setUpView to choose the layout and attach listeners.
 */
package com.valrenix.payments.features.payment.ui.screens

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.valrenix.components.extensions.generateQrCode
import com.valrenix.payments.R
import com.valrenix.payments.core.useCases.EventsType
import com.valrenix.payments.core.useCases.YunoEventReporter
import com.valrenix.payments.di.getInjector
import com.valrenix.payments.features.payment.models.CheckoutModel
import com.valrenix.payments.features.payment.models.PaymentActionCode
import com.valrenix.payments.network.services.core.models.EventDTO
import com.valrenix.payments.network.services.core.models.ParamsDTO

class CashCodeScreen(
    private val context: Context
) {

    // Optional dependency: null when the injector does not provide it
    private val eventReporter: YunoEventReporter? by lazy {
        // The lookup checks cached instances, then a one-shot creator whose result is cached, then
        // an uncached factory; if none is found, events go unreported instead of failing.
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

    val view: View = View.inflate(context, R.layout.screen_arcus_cash, null)

    private val arcusContainer = view.findViewById<ConstraintLayout>(R.id.constraintLayout_code_container)
    private val redPayContainer = view.findViewById<LinearLayout>(R.id.constraintLayout_code_container_redpay)

    private val toolbarTitle: TextView = view.findViewById(R.id.textView_otp_toolbar_title)

    private val buttonFinalize = view.findViewById<View>(R.id.button_finalize)

    private val imageQr = view.findViewById<ImageView>(R.id.imageView_code_QR)
    private val textCodeArcus = view.findViewById<TextView>(R.id.textView_code_arcus)
    private val textCodeRedPay = view.findViewById<TextView>(R.id.textView_code_redPay)

    private val textInstructions = view.findViewById<TextView>(R.id.textView_instructions)
    private val textRed = view.findViewById<TextView>(R.id.textView_red)
    private val linearInstructions = view.findViewById<LinearLayout>(R.id.constraintLayout_instructions)
    private val imageRedPay = view.findViewById<ImageView>(R.id.imageView_redPay)
    private val viewUnderlinesIns = view.findViewById<View>(R.id.view_underline_instructions)
    private val viewUnderlinesRed = view.findViewById<View>(R.id.view_underline_redPay)

    // Required dependency: fails when the injector does not provide it
    private var checkoutModel: CheckoutModel = run {
        // Runs during construction; a missing model throws, so this screen cannot exist without
        // one.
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

    /**
     * changeTextIns and changeTextRed mirror each other. After either call, exactly one underline
     * is visible, and the instructions panel and the provider image are never shown together. The
     * active label is coloured neutral_b and the other grey_5. Until the first tap, the state is
     * whatever the layout declares.
     */
    private fun changeTextIns(){
        viewUnderlinesRed.visibility = View.GONE
        viewUnderlinesIns.visibility = View.VISIBLE
        linearInstructions.visibility = View.VISIBLE
        imageRedPay.visibility = View.GONE
        textInstructions.setTextColor(context.getColor(R.color.neutral_b))
        textRed.setTextColor(context.getColor(R.color.grey_5))
    }

    /**
     * Selects the second tab, which hides the instructions list and shows the provider image in
     * its place.
     */
    private fun changeTextRed(){
        viewUnderlinesIns.visibility = View.GONE
        viewUnderlinesRed.visibility = View.VISIBLE
        linearInstructions.visibility = View.GONE
        imageRedPay.visibility = View.VISIBLE
        textRed.setTextColor(context.getColor(R.color.neutral_b))
        textInstructions.setTextColor(context.getColor(R.color.grey_5))
    }

    private fun initListener(onClose : () -> Unit) {
        // Finalize closes without reporting anything; only the back arrow reports
        // paymentInstructionsForm_closed before closing.
        buttonFinalize.setOnClickListener {
            onClose()
        }
        view.findViewById<View>(R.id.imageView_back).setOnClickListener {
            reportEvent(EventsType.paymentInstructionsForm_closed.name, "close_button")
            onClose()
        }
        // Tab taps only change visibility and colours; they send no events and can be repeated any
        // number of times.
        textInstructions.setOnClickListener { changeTextIns() }
        textRed.setOnClickListener { changeTextRed() }
    }

    private fun reportEvent(eventName: String, reason: String? = null) {
        // Events are dropped when no reporter was resolved; each one carries the checkout model.
        val eventReporter = eventReporter ?: return
        eventReporter.reportEventWithCheckoutModel(
            EventDTO(
                event = eventName,
                params = ParamsDTO(reason = reason)
            ), context, checkoutModel
        )
    }

    init {
        // Kept below checkoutModel's initializer because reportEvent reads the model and
        // initializers run in declaration order.
        reportEvent(EventsType.paymentInstructionsForm_viewed.name)
    }

    private fun setUpViewByProvider(actionCode: PaymentActionCode){
        // Matching is exact and case-sensitive. Any other provider type leaves both containers,
        // the toolbar title and the second-tab label as the layout defines them.
        when (actionCode.providerType){
            "ARCUS" -> setUpViewForArcus(actionCode)
            "PAYMENTEZ" -> setUpViewForRedPay(actionCode)
        }
    }

    private fun setUpViewForArcus(actionCode: PaymentActionCode){
        arcusContainer.visibility = View.VISIBLE

        // The QR bitmap is generated locally from the code text; only this branch sets imageQr.
        val bitmap = generateQrCode(actionCode.code, "#F9FAFC")
        imageQr.setImageBitmap(bitmap)

        toolbarTitle.text = context.getString(R.string.payment_cash_arcus_title)
        textRed.text = context.getString(R.string.payment_cash_arcus_red)

        textCodeArcus.text = actionCode.code
    }

    private fun setUpViewForRedPay(actionCode: PaymentActionCode){
        // This branch sets no QR image, so only the code in textCodeRedPay is shown.
        redPayContainer.visibility = View.VISIBLE

        textRed.text = context.getString(R.string.payment_cash_redPay_red)

        toolbarTitle.text = context.getString(R.string.payment_cash_redPay_title)
        textCodeRedPay.text = actionCode.code
    }


    fun setUpView(actionCode: PaymentActionCode,  onClose: () -> Unit){
        // Neither branch hides the other container, so a second call with a different provider
        // type would leave both visible. Listeners set again by setOnClickListener replace the
        // earlier ones.
        setUpViewByProvider(actionCode)
        initListener(onClose)
    }
}
