package com.valrenix.payments.base.extensions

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
        p(
            0 - scrollX,
            (view.top - (view.top * offset)).toInt() - scrollY,
            false
        )
    }, delay)
}
