/*
 * Builds a SPEI payment-instructions view that shows a pin code, a styled amount line, a copy
 * button and a close button. The constructor inflates and binds the views, resolves the
 * CheckoutModel from the injector, reports a viewed event and attaches the copy listener.
 * setUpView then fills in the code and amount and wires the close button. Copying reports an
 * event, puts the displayed code on the system clipboard and shows a confirmation message for two
 * seconds. All events pass through a lazily resolved reporter and are skipped when none is
 * registered.
 */
package com.valrenix.payments.features.payment.ui.screens

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.Spanned
import android.text.SpannableStringBuilder
import android.text.style.TextAppearanceSpan
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.valrenix.payments.R
import com.valrenix.payments.core.useCases.EventsType
import com.valrenix.payments.core.useCases.YunoEventReporter
import com.valrenix.payments.di.getInjector
import com.valrenix.payments.features.payment.models.CheckoutModel
import com.valrenix.payments.features.payment.models.PaymentActionCode
import com.valrenix.payments.network.services.core.models.EventDTO
import com.valrenix.payments.network.services.core.models.ParamsDTO

internal class SpeiCodeScreen(private val context: Context) {

    private val textViewPinCode: TextView
    private val textViewMessage: TextView
    private val textViewAmount: TextView
    private val buttonCopyCode: Button
    private var checkoutModel: CheckoutModel
    /**
     * Resolved on the first reportEvent call, which happens in init. Creator results are cached in
     * instances, factory results are not, and the value is null when nothing is registered.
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

    val view: View = View.inflate(context, R.layout.screen_spei_pin_code, null)

    init {
        view.run {
            textViewPinCode = findViewById(R.id.textView_spei_code)
            textViewMessage = findViewById(R.id.textView_message)
            textViewAmount = findViewById(R.id.textView_amount)
            buttonCopyCode = findViewById(R.id.button_spei_copy_code)
        }
        // Looks up a stored instance first, then a creator (cached), then a factory
        val injector = getInjector(context)
        val name = CheckoutModel::class.java.name
        // A missing CheckoutModel throws, which aborts construction. It has to be assigned before
        // the reportEvent call below uses it.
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
        reportEvent(EventsType.paymentInstructionsForm_viewed.name)
        // Attached at construction, unlike the close button, so the copy button is active even
        // before setUpView. It copies whatever textViewPinCode shows at that moment.
        buttonCopyCode.setOnClickListener { copyPaymentCode(context) }
    }

    private fun copyPaymentCode(context: Context) {
        // The event is sent before the clipboard is touched, so it is recorded even when the
        // clipboard service is unavailable.
        reportEvent(EventsType.paymentInstructionsForm_codeCopied.name)
        // The cast is nullable, so a missing service skips the copy without failing, although the
        // message is still shown.
        val clipboard =
            context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
        val clip =
            ClipData.newPlainText("Spei Pin Code", textViewPinCode.text)
        clipboard?.setPrimaryClip(clip)
        showMessage()
    }

    private fun showMessage() {
        textViewMessage.visibility = View.VISIBLE
        // Each tap posts its own hide. For example, taps at 0 s and 1.5 s hide the message at 2 s,
        // only 0.5 s after the second tap.
        Handler(Looper.getMainLooper()).postDelayed({ textViewMessage.visibility = View.GONE }, 2000)
    }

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

    /**
     * Returns the fourth instruction text in the normal style followed by the amount in bold. For
     * example, "150.00 MXN" yields the instruction text plus "150.00 MXN ", and the bold span
     * covers the amount and its trailing space.
     */
    private fun getAmountString(amount: String): SpannableStringBuilder {
        val sb = SpannableStringBuilder()

        //Normal text
        val normalText = TextAppearanceSpan(context, R.style.TextBody_NeutralB)
        val normalTextStart = sb.length
        sb.append(context.getString(R.string.spei_fourth_instruction))
        // With SPAN_INCLUSIVE_EXCLUSIVE, text inserted at a span's start joins that span and text
        // inserted at its end does not, so the two styles stay separate at their boundary.
        sb.setSpan(normalText, normalTextStart, sb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

        //Bold text
        val boldText = TextAppearanceSpan(context, R.style.TextBody_NeutralB_Bold)
        val boldTextStart = sb.length
        sb.append("$amount ")
        sb.setSpan(boldText, boldTextStart, sb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

        return sb
    }

    fun setUpView(actionCode: PaymentActionCode, onClose: () -> Unit) {
        textViewPinCode.text = actionCode.code
        textViewPinCode.isSelected = true
        // Amount and currency are joined with a space before styling. For example, 150.00 and
        // "MXN" give "150.00 MXN".
        textViewAmount.text = getAmountString("${actionCode.amount} ${actionCode.currency}")
        view.findViewById<ImageView>(R.id.imageView_close)
            .setOnClickListener {
                reportEvent(
                    EventsType.paymentInstructionsForm_closed.name,
                    "close_button"
                )
                onClose()
            }
    }
}
