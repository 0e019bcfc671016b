/*
 * Shows Pix payment instructions: the payment code as text and as a QR image, a copy button, a
 * close button and a countdown to expiry. Building the screen inflates the layout, resolves the
 * checkout model and reports a viewed event. setUpView then fills each part from a
 * PaymentActionCode and starts the timer. The close button and the timer share countDownTimer:
 * closing cancels it so that onExpire can no longer fire, while letting it run out calls onExpire.
 */
package com.valrenix.payments.features.payment.ui.screens

import android.content.Context
import android.graphics.Bitmap
import android.os.CountDownTimer
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.valrenix.components.extensions.copyToClipboard
import com.valrenix.components.extensions.generateQrCode
import com.valrenix.payments.R
import com.valrenix.payments.base.extensions.orZero
import com.valrenix.payments.base.extensions.plus
import com.valrenix.payments.base.extensions.toHourFormat
import com.valrenix.payments.core.useCases.EventsType
import com.valrenix.payments.core.useCases.YunoEventReporter
import com.valrenix.payments.di.getInjector
import com.valrenix.payments.features.payment.models.CheckoutModel
import com.valrenix.payments.features.payment.models.PaymentActionCode
import com.valrenix.payments.network.services.core.models.EventDTO
import com.valrenix.payments.network.services.core.models.ParamsDTO
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

class PixPinCodeScreen(val context: Context) {
    val view: View = View.inflate(context, R.layout.screen_pix_pin_code, null)
    private val textViewPinCode = view.findViewById<TextView>(R.id.textView_pin_code)
    private val textViewCountDownTitle =
        view.findViewById<TextView>(R.id.textView_remaining_time)
    private val textRemainingTime: String = context.getString(R.string.payment_pix_remaining_time)
    private val imageViewQrCode = view.findViewById<ImageView>(R.id.imageView_code_QR)
    private var countDownTimer: CountDownTimer? = null

    // Resolved from the injector: cached instance, then creator (cached), then factory
    private var checkoutModel: CheckoutModel = getInjector(context).let { injector ->
        val name = CheckoutModel::class.java.name
        // This dependency is required, unlike the event reporter. With nothing registered,
        // constructing the screen throws.
        when {
            injector.instances.containsKey(name) -> injector.instances[name] as CheckoutModel
            injector.creators.containsKey(name) -> {
                val instance = injector.creators[name]!!.invoke()
                injector.instances[name] = instance
                instance as CheckoutModel
            }
            injector.factories.containsKey(name) -> injector.factories[name]!!.invoke() as CheckoutModel
            else -> throw Exception("Object not injected ${CheckoutModel::class.java.canonicalName}")
        }
    }

    // Optional dependency: null when nothing is registered for it
    private val eventReporter: YunoEventReporter? by lazy {
        // This is resolved on first use, which is the viewed event in init. When nothing is
        // registered, reportEvent silently does nothing.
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

    private fun copyPaymentCode(context: Context, actionCode: String) {
        // This copies the full code, not the shortened text shown on screen.
        actionCode.copyToClipboard(context, true)
    }

    private fun initListener(context: Context, actionCode: String) {
        view.findViewById<ImageView>(R.id.button_pix_copy_code)
            .setOnClickListener {
                copyPaymentCode(
                    context,
                    actionCode
                )
            }
    }

    /**
     * closeType becomes the event's reason. It is null for the viewed event and close_button for
     * the close button.
     */
    private fun reportEvent(eventName: String, closeType: String? = null) {
        eventReporter?.reportEventWithCheckoutModel(
            event = EventDTO(
                event = eventName,
                params = ParamsDTO(
                    reason = closeType
                )
            ),
            context = context,
            checkoutModel = checkoutModel
        )
    }

    private fun setUpCloseButton(
        onClose: () -> Unit
    ) {
        view.findViewById<ImageView>(R.id.imageView_close)
            .setOnClickListener {
                reportEvent(EventsType.paymentInstructionsForm_closed.name, "close_button")
                // Cancelling and clearing the timer before onClose keeps onExpire from firing
                // after the screen is closed.
                countDownTimer?.cancel()
                countDownTimer = null
                onClose()
            }
    }

    private fun setUpCountDown(endDate: Date?, onExpire: () -> Unit) {
        // getTime returns epoch milliseconds, which do not depend on the calendar's time zone. A
        // null endDate counts as 0, so totalTime is negative and the title shows 0:00 without
        // starting the timer or ever calling onExpire. For example, an end date 90000 ms ahead
        // starts a 90 second timer.
        val currentDate = Calendar.getInstance(TimeZone.getTimeZone("UTC")).time.time
        val totalTime = endDate?.time.orZero() - currentDate
        if (totalTime > 0) {
            startCountDown(totalTime, onExpire)
        } else {
            textViewCountDownTitle.text = "$textRemainingTime 0:00"
        }
    }

    private fun setUpPinCode(code: String) {
        // Only the first 25 characters are shown, so a 30 character code displays as 25 characters
        // plus three dots. The copy button still uses the full code.
        textViewPinCode.text = if (code.length > 25) {
            code.substring(0, 25) + "..."
        } else {
            code
        }
        textViewPinCode.isSelected = true

    }

    private fun setUpQrCode(actionCode: PaymentActionCode) {
        when {
            // A non-empty code is drawn locally as a QR bitmap, and a null bitmap leaves the image
            // empty. With an empty code, the image is loaded from imageValue instead, sized to 700
            // by 700 pixels.
            actionCode.code.isNotEmpty() -> {
                val bitmap: Bitmap? =
                    generateQrCode(actionCode.code, "#FFFFFF")
                imageViewQrCode.setImageBitmap(bitmap)
            }

            else -> {
                Glide.with(context)
                    .load(actionCode.imageValue)
                    .apply(RequestOptions().override(700, 700))
                    .into(imageViewQrCode)
            }
        }
    }

    private fun startCountDown(
        remainingTime: Long,
        onExpire: () -> Unit,
    ) {
        // Ticks every 1000 ms. The timer is stored so the close button cancels it; otherwise
        // onExpire fires at the end.
        countDownTimer = object : CountDownTimer(remainingTime, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Each tick rewrites the title with the remaining milliseconds formatted by
                // toHourFormat.
                val title = "$textRemainingTime   ${millisUntilFinished.toHourFormat()}"
                textViewCountDownTitle.text = title
            }

            override fun onFinish() {
                onExpire()
            }
        }.start()
    }

    fun setUpView(
        actionCode: PaymentActionCode,
        onExpire: () -> Unit,
        onClose: () -> Unit
    ) {
        setUpPinCode(actionCode.code)
        setUpCloseButton(onClose)
        setUpCountDown(
            actionCode
                .expirationDate.plus(minutes = actionCode.expirationTime.orZero() / 60),
            onExpire
        )
        initListener(context, actionCode.code)
        setUpQrCode(actionCode)
    }

    init {
        // This runs after all the property initializers above, so the view and checkoutModel
        // already exist when the viewed event is sent.
        reportEvent(EventsType.paymentInstructionsForm_viewed.name)
    }
}
