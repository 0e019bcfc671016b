/*
 * Run as a Runnable, this collapses the holder's bottom sheet; nothing happens when the holder's
 * behavior is null.
 */
package app.peltedor.presenter

import com.google.android.material.bottomsheet.BottomSheetBehavior
import app.peltedor.sheet.StorySheetHolder

class SheetCollapseRunnable(
    private val successSheet: StorySheetHolder
) : Runnable {
    override fun run() {
        successSheet.behavior?.state = BottomSheetBehavior.STATE_COLLAPSED
    }
}
