package com.valrenix.payments.base.extensions

import android.content.Context
import android.os.Build
import android.widget.EditText
import androidx.annotation.ColorRes
import android.app.Activity
import android.view.View

import androidx.core.widget.NestedScrollView

/**
 * Get root [View]
 */
@PublishedApi
internal val Activity.rootView: View
    get() = (window.decorView.rootView)

/**
 * Scroll to a view
 */
@PublishedApi
internal fun NestedScrollView.scrollToView(
    view: View,
    delay: Long = 100,
    offset: Double = 0.1
) {
    // The delay lets layout settle first. The target y is view.top less offset times itself, so a
    // top of 1000 with 0.1 gives 900. The current scroll is subtracted from both axes.
    postDelayed({
        smoothScrollBy(
            0 - scrollX,
            (view.top - (view.top * offset)).toInt() - scrollY
        )
    }, delay)
}

/** Tints the text cursor with a colour resource; cursor drawables can be tinted from API 29. */
internal fun EditText.setCursorColor(context: Context, @ColorRes color: Int) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        textCursorDrawable?.setTint(context.getColor(color))
    }
}
