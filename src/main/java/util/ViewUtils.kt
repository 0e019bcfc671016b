package util

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.res.Resources
import android.view.View

/** This many dp, in pixels. */
val Int.dp: Int get() = dpToPx()

fun Int.dpToPx(): Int = (this * Resources.getSystem().displayMetrics.density).toInt()

val View.isRtl: Boolean get() = layoutDirection == View.LAYOUT_DIRECTION_RTL

/** The activity this context belongs to, unwrapping context wrappers; null for other contexts. */
fun Context.getActivityOrNull(): Activity? {
    var context: Context? = this
    while (context is ContextWrapper) {
        if (context is Activity) return context
        context = context.baseContext
    }
    return null
}

/** A rounded rectangle of [color] with [cornerRadius] px corners. */
fun backgroundDrawable(color: Int, cornerRadius: Float): android.graphics.drawable.GradientDrawable =
    android.graphics.drawable.GradientDrawable().apply {
        setColor(color)
        this.cornerRadius = cornerRadius
    }
