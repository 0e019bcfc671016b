/*
 * Run as a Runnable, this sets the holder's bottom sheet behavior to collapsed; a null behavior
 * makes it do nothing.
 */
package app.peltedor.presenter

import com.google.android.material.bottomsheet.BottomSheetBehavior
import app.peltedor.bottomsheet.StoryBottomSheetHolder

class BottomSheetCollapseRunnable(
    private val bottomSheet: StoryBottomSheetHolder
) : Runnable {
    override fun run() {
        bottomSheet.behavior?.state = BottomSheetBehavior.STATE_COLLAPSED
    }
}
