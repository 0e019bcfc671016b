package app.peltedor.util

import android.content.Context
import android.view.View
import android.view.accessibility.AccessibilityManager

internal object AccessibilityHelper {
    /** Makes [view] one focusable element that reads its content description. */
    fun setupAccessibility(view: View) {
        view.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
        view.isFocusable = true
    }
}

/** Whether a screen reader is on; the viewer then doesn't close by itself. */
internal fun Context.isAccessibilityEnabled(): Boolean =
    (getSystemService(Context.ACCESSIBILITY_SERVICE) as? AccessibilityManager)?.isTouchExplorationEnabled == true
