/*
 * Shows three bullets and, once startAnimation() is called, fades the whole view between full and
 * 30 percent opacity without end.
 */
package com.dranebex.ui.ui.customviews

import android.content.Context
import android.util.AttributeSet
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import androidx.appcompat.widget.AppCompatTextView

/**
 * Three dots that pulse while someone types.
 */
internal class KusDotIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {
    init {
        // The dots are set once, when the view is built.
        text = "\u2022 \u2022 \u2022"
    }

    fun startAnimation() {
        startAnimation(AlphaAnimation(1f, 0.3f).apply {
            // Each fade takes 600 ms; REVERSE makes it fade back up rather than jump to full.
            duration = 600
            repeatCount = Animation.INFINITE
            repeatMode = Animation.REVERSE
        })
    }
}
