package ui.product

import android.content.Context
import android.widget.FrameLayout
import app.peltedor.presenter.TouchDispatcher

/** The product sheet over a story; dragging it pauses the story (TouchDispatcher kind 2). */
internal class StoryBottomSheetView(context: Context) : FrameLayout(context) {
    var onBottomSheetDrag: () -> Unit = {}

    init {
        setOnTouchListener(TouchDispatcher(this, 2))
    }
}
