package app.peltedor.presenter

import android.content.Context
import android.view.MotionEvent
import android.widget.FrameLayout

/** A story page of the story bar's viewer; touches go to its action manager (TouchDispatcher kind 0). */
internal class InteractiveLayout(context: Context) : FrameLayout(context) {
    val binding = Binding(this)
    val actionManager = LayoutActionManager()

    init {
        setOnTouchListener(TouchDispatcher(this, 0))
    }

    class Binding(val root: FrameLayout)
}

/** Hands a page's touches, with the page's size, to its touch handler. */
internal class LayoutActionManager {
    var layoutSize: Pair<Int, Int> = Pair(0, 0)
    var touchHandler: ActionListener? = null
}

/** Follows the presses on a story page. */
interface ActionListener {
    fun handleTouch(event: MotionEvent)
}
