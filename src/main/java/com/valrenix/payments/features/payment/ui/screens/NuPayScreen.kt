/*
 * Inflates the NuPay layout on construction. setUpView wires the close icon to onClose and fills
 * the info text with two string resources in different text appearances.
 */
package com.valrenix.payments.features.payment.ui.screens

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.TextAppearanceSpan
import android.view.View
import android.widget.TextView
import com.valrenix.payments.R
import com.valrenix.payments.base.extensions.appendSpace

internal class NuPayScreen(private val context: Context) {

    val view: View = View.inflate(context, R.layout.screen_nupay, null)
    private val textViewInfo: TextView = view.findViewById(R.id.textView_nupay_info)

    fun setUpView(onClose: () -> Unit) {
        view.findViewById<View>(R.id.imageView_close).setOnClickListener { onClose.invoke() }
        val title = SpannableStringBuilder()
        // Kotlin evaluates arguments left to right, so the start is read before the append. With
        // an empty builder, the bold span runs from 0 to the first string's length.
        title.setSpan(
            TextAppearanceSpan(context, R.style.TextSmall_NuPay_Bold),
            title.length,
            title.append(context.getString(R.string.payment_nupay_info_1)).length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE,
        )
        // This span starts at the end of the first string and covers whatever appendSpace adds, in
        // the regular NuPay appearance.
        title.setSpan(
            TextAppearanceSpan(context, R.style.TextSmall_NuPay),
            title.length,
            title.appendSpace(context.getString(R.string.payment_nupay_info_2)).length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE,
        )
        textViewInfo.text = title
    }
}
