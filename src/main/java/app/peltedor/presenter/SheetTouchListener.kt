package app.peltedor.presenter

import android.view.MotionEvent
import android.view.View
import ui.product.StoryBottomSheetView

/** A touch on a scrolling part of the product sheet ([kind] 2) is kept from the sheet's drag. */
internal class SheetTouchListener(private val sheet: StoryBottomSheetView, private val kind: Int) : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        v.parent?.requestDisallowInterceptTouchEvent(true)
        return false
    }
}
