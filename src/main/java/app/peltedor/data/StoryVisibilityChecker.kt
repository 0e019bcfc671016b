package app.peltedor.data

import android.content.Context
import android.graphics.Rect
import android.view.View
import app.zentabex.ZentaBexRecyclerView

/**
 * Watches whether a bar is on screen: attached, in a focused window and at least partly visible.
 * Each time it becomes so, the bar's list tracks the covers it shows (the bar-viewed event).
 */
class StoryVisibilityChecker(private val view: View, private val context: Context) {
    internal var recyclerView: ZentaBexRecyclerView? = null
    var feedView: View? = null
    private var attached = false
    private var focused = true

    fun onAttached() {
        attached = true
        check()
    }

    fun onDetached() {
        attached = false
    }

    fun onWindowFocusChanged(hasFocus: Boolean) {
        focused = hasFocus
        check()
    }

    private fun check() {
        if (attached && focused && view.isShown && view.getGlobalVisibleRect(Rect())) {
            recyclerView?.trackVisibleImpressions()
        }
    }
}
