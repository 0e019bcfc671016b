/*
 * Hides the view from viewOf() with GONE for kind 0 and shows it for any other kind.
 */
package ui.product

import android.view.View

internal class VisibilityToggle(private val sheet: StoryBottomSheetView, private val kind: Int) : (() -> Unit) {
    override fun invoke() {
        when (kind) {
            0 -> sheet.viewOf().visibility = View.GONE
            else -> sheet.viewOf().visibility = View.VISIBLE
        }
    }
}
