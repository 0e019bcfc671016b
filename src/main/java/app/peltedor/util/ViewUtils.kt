package app.peltedor.util

import android.content.Context
import android.view.View

/** Whether the view lays out left to right. */
internal fun View.isLayoutDirectionLtr(): Boolean = layoutDirection == View.LAYOUT_DIRECTION_LTR

/** The viewer shows previous and next buttons when a screen reader replaces its tap zones. */
internal fun Context.hasNavigationButtons(): Boolean = isAccessibilityEnabled()
