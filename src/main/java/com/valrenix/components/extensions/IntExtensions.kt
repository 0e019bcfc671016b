/*
 * Converts dp and sp sizes into whole pixel counts.
 */
package com.valrenix.components.extensions

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue

@JvmName("toDpDimensionTwin") internal fun toDpDimension(value: Int): Int = value.toDpDimension()

internal fun Int.toDpDimension(): Int {
    val density = Resources.getSystem().displayMetrics.density
    // Adding 0.5 before truncating rounds to the nearest pixel, so 10dp at density 2.75 gives 27.5
    // + 0.5 = 28.
    return (this * density + 0.5f).toInt()
}

internal fun Float.toSpDimension(context: Context): Int {
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_SP,
        this, context.resources.displayMetrics
    )
        .toInt()
}
