package com.valrenix.payments.features.payment.ui.screens

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.valrenix.payments.R

internal class CodiScreen(context: Context) {
    /**
     * Inflated without a parent, so the root's layout attributes take effect only once the view is
     * added.
     */
    val view: View = View.inflate(context, R.layout.codi_screen, null)

    /**
     * Sets up the view with the necessary configurations.
     *
     * @param onClose Callback to be invoked when the close button is clicked.
     */
    fun setUpView(onClose: () -> Unit) {
        val closeButton: ImageView = view.findViewById(R.id.imageView_close)
        // Each call replaces the previous listener.
        closeButton.setOnClickListener {
            onClose()
        }
    }
}
