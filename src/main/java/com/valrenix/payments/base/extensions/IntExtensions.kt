/*
 * Small conversions: dp to whole pixels for the device's display, null Int to zero, milliseconds
 * to whole minutes.
 */
package com.valrenix.payments.base.extensions

import android.content.Context
import android.util.TypedValue

internal fun Int.dpToPixels(context: Context): Int =
    TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        this.toFloat(),
        context.resources.displayMetrics
    ).toInt()

internal fun Int?.orZero(): Int {
    return this ?: 0
}

/**
 * Truncates toward zero, so 119999f gives 1.
 */
internal fun Float.toMinutes(): Int = (this / 60000).toInt()
