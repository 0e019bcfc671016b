/*
 * Builds a payment view that shows a code as text and as a barcode image, with copy and close
 * actions. The constructor only inflates the layout and binds the views. setUpView wires the
 * listeners, sets the code text and fills the image. This screen reports no events and uses no
 * injector.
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
import com.valrenix.payments.features.payment.models.PaymentActionCode

internal class SevenElevenCodeScreen(private val context: Context) {

    private val imageQr: ImageView
    private val textCode: TextView

    /**
     * Declared before init so the view exists when init looks up its children.
     */
    val view: View = View.inflate(context, R.layout.screen_seven_eleven, null)

    init {
        view.run {
            imageQr = findViewById(R.id.imageView_code_QR)
            textCode = findViewById(R.id.textView_pin_code)
        }
    }

    /**
     * The copy button copies the code string passed in here, so the clipboard content is fixed
     * when setUpView is called.
     */
    private fun initListener(onClose: () -> Unit, actionCode: String) {
        view.findViewById<View>(R.id.imageView_close).setOnClickListener {
            onClose()
        }

        view.findViewById<ImageView>(R.id.button_boleto_copy_code)
            .setOnClickListener {
                copyPaymentCode(context, actionCode)
            }
    }

    private fun copyPaymentCode(context: Context, actionCode: String) {
        actionCode.copyToClipboard(context, true)
    }

    private fun setUpCode(actionCode: PaymentActionCode) {
        textCode.text = actionCode.code
    }

    private fun setUpBarCode(actionCode: PaymentActionCode) {
        // An image URL from the server takes priority. For example, an imageValue of null or ""
        // makes the screen render a barcode locally from code, while a non-empty value is loaded
        // with Glide and scaled to 700x700 pixels.
        if (actionCode.imageValue.isNullOrEmpty()) {
            val bitmap = generateBarcode(context, actionCode.code)
            imageQr.setImageBitmap(bitmap)
        } else {
            Glide.with(context)
                .load(actionCode.imageValue)
                .apply(RequestOptions().override(700, 700))
                .into(imageQr)
        }
    }

    fun setUpView(actionCode: PaymentActionCode, onClose: () -> Unit) {
        initListener(onClose, actionCode.code)
        setUpCode(actionCode)
        setUpBarCode(actionCode)
    }
}
