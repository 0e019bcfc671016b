/*
 * Inflates the Nequi layout once per instance and fills its secure-payment text from
 * context.getYunoTag() at construction. setUpView then wires the close icon to the caller's
 * onClose.
 */
package com.valrenix.payments.features.payment.ui.screens

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.valrenix.payments.R
import com.valrenix.payments.base.extensions.getYunoTag

internal class NequiScreen(val context: Context) {

    val view: View = View.inflate(context, R.layout.nequi_screen, null)
    private val textViewSecure = view.findViewById(R.id.textView_secure_payment) as TextView

    init {
        setUpText()
    }

    private fun setUpText() {
        textViewSecure.text = context.getYunoTag()
    }

    /**
     * The close icon is looked up on every call, and each call replaces its previous click
     * listener.
     */
    fun setUpView(onClose: () -> Unit) {
        val imageViewClose = view.findViewById(R.id.imageView_close) as ImageView
        imageViewClose.setOnClickListener { onClose.invoke() }
    }
}
