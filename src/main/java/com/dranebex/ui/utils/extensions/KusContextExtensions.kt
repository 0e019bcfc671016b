/*
 * Context helpers: showToast shows a short toast, and getColorFromAttr resolves a theme attribute,
 * following references, and returns the resolved value's raw data as the colour.
 */
package com.dranebex.ui.utils.extensions

import android.content.Context
import android.util.TypedValue
import android.widget.Toast
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt

internal fun Context.showToast(message: String) {
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
}

/**
 * The colour that the theme gives the attribute.
 */
@ColorInt
internal fun Context.getColorFromAttr(@AttrRes attr: Int): Int =
    TypedValue().also { theme.resolveAttribute(attr, it, true) }.data
