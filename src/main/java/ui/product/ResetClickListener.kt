/*
 * Click handler that sets the sheet's mode back to ActionConsumer.Default; every kind does the
 * same, and the clicked view is not used.
 */
package ui.product

import android.view.View

internal class ResetClickListener(
    private val sheet: StoryBottomSheetView,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> sheet.mode = ActionConsumer.Default
            else -> sheet.mode = ActionConsumer.Default
        }
    }
}
