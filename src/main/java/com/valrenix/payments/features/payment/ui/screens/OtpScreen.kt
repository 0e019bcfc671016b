/*
 * Runs a one-time-code entry screen for a payment. It inflates the layout, takes the checkout
 * model and an optional event reporter from the injector, and reports a viewed event when it is
 * built. setUpView then starts or skips the countdown, fills the texts, and wires the code field
 * and both buttons. A full-length code enables continue, and submitting or closing cancels the
 * timer before control goes back through the callbacks. When the time runs out, the screen reports
 * a closed event and calls onExpire.
 */
package com.valrenix.payments.features.payment.ui.screens

import android.content.Context
import android.os.CountDownTimer
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.TextAppearanceSpan
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.valrenix.payments.R
import com.valrenix.payments.base.extensions.orZero
import com.valrenix.payments.base.extensions.plus
import com.valrenix.payments.base.extensions.getYunoTag
import com.valrenix.payments.base.extensions.toHourFormat
import com.valrenix.payments.base.extensions.toMinutes
import com.valrenix.payments.core.useCases.EventsType
import com.valrenix.payments.core.useCases.YunoEventReporter
import com.valrenix.payments.di.getInjector
import com.valrenix.payments.features.payment.models.CheckoutModel
import com.valrenix.payments.features.payment.models.PaymentActionOtp
import com.valrenix.payments.features.payment.ui.views.OtpCodeView
import com.valrenix.payments.network.services.core.models.EventDTO
import com.valrenix.payments.network.services.core.models.ParamsDTO
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

class OtpScreen(val context: Context) {
    /**
     * Holds the last entry whose length matched the action's length. It is not cleared when digits
     * are removed, but the continue button is disabled then.
     */
    private var otpCode: String? = null

    /**
     * Stays null when the deadline had already passed at setup, which is why both cancel calls use
     * safe calls.
     */
    private var countDownTimer: CountDownTimer? = null

    val view: View = View.inflate(context, R.layout.otp_screen, null)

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
            // A factory result is not stored, so each screen built this way invokes the factory
            // again.
            injector.factories.containsKey(name) ->
                (injector.factories[name] as () -> Any).invoke() as CheckoutModel
            else -> throw Exception(CheckoutModel::class.java.canonicalName + "Object not injected ")
        }
    }

    /**
     * Resolved on first use, which is the viewed event in init. If nothing is registered it is
     * null and reportEvent does nothing, whereas a missing checkoutModel throws during
     * construction.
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

    private val otpCodeView = view.findViewById<OtpCodeView>(R.id.otpCodeView)
    private val continueButton = view.findViewById<Button>(R.id.button_complete_otp)
    private val remainingTimeTextView =
        view.findViewById<TextView>(R.id.textView_otp_screen_remaining_time)
    private val otpMessage = view.findViewById<TextView>(R.id.textView_otp_screen_body)
    private val textViewPaymentType: TextView =
        view.findViewById(R.id.textView_otp_toolbar_title)
    private val imageViewPaymentType: ImageView =
        view.findViewById(R.id.imageView_payment_method)
    private val textViewSecurePayment: TextView =
        view.findViewById(R.id.textView_secure_payment)
    private val imageViewClose = view.findViewById<ImageView>(R.id.imageView_back)

    private val textRemainingTime: String = context.getString(R.string.payment_pix_remaining_time)

    /**
     * Runs after every property initializer above it, so checkoutModel and the views already exist
     * when the viewed event is reported.
     */
    init {
        reportEvent(EventsType.otpForm_viewed.name)
        setUpText()
    }

    private fun reportEvent(
        eventName: String,
        eventReason: String? = null
    ) {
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

    /**
     * Called from the two expiry paths only, at setup or from onFinish; the close button does not
     * report this event.
     */
    private fun reportScreenClosed() {
        reportEvent(EventsType.otpForm_closed.name)
    }

    private fun setDigits(digits: Int) {
        R.string.payment_otp_screen_body.also { stringResId ->
            otpMessage.text = context.getString(stringResId, null, digits)
        }
    }

    private fun setUpPaymentType(actionOtp: PaymentActionOtp) {
        // Lowercasing first means only the leading character ends up capitalised, e.g. CARD
        // becomes Card.
        textViewPaymentType.text = actionOtp.type.lowercase().replaceFirstChar {
            if (it.isLowerCase()) it.titlecase(Locale.ROOT) else it.toString()
        }
        Glide.with(context).load(actionOtp.icon).into(imageViewPaymentType)
    }

    private fun setUpText() {
        textViewSecurePayment.text = context.getYunoTag()
    }

    private fun setUpTimer(actionOtp: PaymentActionOtp, onExpire: () -> Unit) {
        val expirationMinutes = actionOtp.expirationTime.toMinutes()
        val date = actionOtp.startDate?.plus(expirationMinutes)
        // Both operands are epoch milliseconds, so the time zone does not change the difference.
        // For example, a deadline of 1,000,000 with now at 820,000 leaves 180,000 ms, three
        // minutes.
        val endTime = (date?.time.orZero() - Calendar.getInstance(TimeZone.getTimeZone("UTC")).time.time)

        // A result of zero or less expires at once and synchronously, before setUpView sets the
        // digits, payment type or listeners.
        if (endTime > 0) {
            startCountDown(endTime, onExpire)
        } else {
            reportScreenClosed()
            onExpire()
        }
    }

    private fun startCountDown(remainingTime: Long, onExpire: () -> Unit) {
        // Ticks once a second. The timer is stored so that closing or submitting can cancel it.
        countDownTimer = object : CountDownTimer(remainingTime, 1000L) {
            // Mirrors the already-expired branch of setUpTimer: it reports closed, then hands
            // control to onExpire.
            override fun onFinish() {
                reportScreenClosed()
                onExpire()
            }

            override fun onTick(millisUntilFinished: Long) {
                // A fresh builder on each tick replaces the whole text instead of growing the
                // previous one.
                val spannableText = SpannableStringBuilder()

                // Kotlin evaluates arguments left to right, so start is the length before the
                // append and end is the length after it. For a 16-character label, this span
                // covers 0 to 16.
                spannableText.setSpan(
                    TextAppearanceSpan(
                        context,
                        R.style.TextSubTitle_NeutralB_Bold
                    ), spannableText.length,
                    spannableText.append(textRemainingTime).length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )

                // This span starts where the label ends and covers the formatted time plus its
                // trailing space.
                spannableText.setSpan(
                    TextAppearanceSpan(
                        context,
                        R.style.TextSubTitle_Grey5_Bold
                    ), spannableText.length,
                    spannableText.append("${millisUntilFinished.toHourFormat()} ").length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
                remainingTimeTextView.text = spannableText
            }
        }.start()
    }

    private fun listeners(onClose: () -> Unit, onContinue: (String) -> Unit) {
        imageViewClose.setOnClickListener {
            // Cancelling stops a pending onFinish from reporting closed and calling onExpire after
            // the user has left.
            countDownTimer?.cancel()
            onClose()
        }

        continueButton.setOnClickListener {
            // Clicks do nothing until a full-length code has been entered at least once.
            val otp = otpCode ?: return@setOnClickListener

            reportEvent(EventsType.otpForm_submitted.name)

            countDownTimer?.cancel()
            onContinue(otp)
        }
    }

    internal fun setUpView(
        actionOtp: PaymentActionOtp,
        onContinue: (String) -> Unit,
        onExpire: () -> Unit,
        onClose: () -> Unit
    ) {
        setUpTimer(actionOtp, onExpire)
        setDigits(actionOtp.length)
        setUpPaymentType(actionOtp)

        // Runs on each text change. With a length of 6, five digits disable the button, and six
        // enable it and store the code.
        otpCodeView.setUpView(actionOtp.length) { text ->
            continueButton.isEnabled = text.length == actionOtp.length
            if (text.length == actionOtp.length) {
                otpCode = text
            }
        }

        listeners(onClose, onContinue)
    }
}
