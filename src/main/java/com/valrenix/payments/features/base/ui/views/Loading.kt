/*
 * Overlay that blocks touches and shows an enlarged, centered ProgressBar; setState switches both
 * the whole view and the bar between VISIBLE and GONE.
 */
package com.valrenix.payments.features.base.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.valrenix.payments.R

class Loading @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) :
    LinearLayout(context, attrs) {

    private val progressBar = ProgressBar(context)
    private val textViewMessage = TextView(context)

    init {
        setBackgroundColor(context.getColor(R.color.neutral_w))
        // Being clickable, the view consumes taps while shown, so they don't reach views behind
        // it.
        isClickable = true
        gravity = Gravity.CENTER
        addComponents()
    }

    private fun addComponents() {
        // Scaled 1.8x on both axes; scaling changes only drawing, not the bar's measured layout
        // size.
        progressBar.scaleX = 1.8f
        progressBar.scaleY = 1.8f
        addView(progressBar)
        textViewMessage.setTextAppearance(R.style.TextSmall)
    }

    private fun hideProgressBar() {
        // GONE rather than INVISIBLE, so the hidden overlay takes no layout space.
        visibility = View.GONE
        progressBar.visibility = View.GONE
    }

    private fun showProgressBar() {
        visibility = View.VISIBLE
        progressBar.visibility = View.VISIBLE
    }

    fun setState(state: Boolean) {
        if (state) {
            showProgressBar()
        } else {
            hideProgressBar()
        }
    }
}
