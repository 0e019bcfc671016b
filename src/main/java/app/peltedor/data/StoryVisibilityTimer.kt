/*
 * Marks a story visible only after it has been reported visible for 2000 ms on a main-looper
 * handler, and marks it hidden at once. Setting isVisibleToUser shows or hides the container and
 * fires the matching callback only on a real change. Each scheduling call first removes the
 * pending runnable, so repeated calls restart the delay.
 */
package app.peltedor.data

import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import kotlin.properties.Delegates

class StoryVisibilityTimer {
    internal var isVisibleToUser: Boolean by Delegates.observable(false) { _, oldValue, newValue ->
        if (oldValue != newValue) {
            if (newValue) {
                container?.visibility = View.VISIBLE
                onVisibleCallback?.invoke()
            } else {
                container?.visibility = View.GONE
                onHiddenCallback?.invoke()
            }
        }
    }

    var container: ViewGroup? = null
    var onVisibleCallback: (() -> Unit)? = null
    var onHiddenCallback: (() -> Unit)? = null

    val handler: Handler by lazy { Handler(Looper.getMainLooper()) }

    /** Marks the story as visible to the user once it stayed on screen for the delay. */
    private val markVisibleRunnable by lazy { Runnable { isVisibleToUser = true } }

    fun setVisibleToUser(isVisible: Boolean) {
        handler.removeCallbacks(markVisibleRunnable)
        when {
            isVisible -> {
                handler.postDelayed(markVisibleRunnable, 2000L)
            }
            // A hide report cancels any pending mark. Reported visible at 0 ms and hidden at 1500
            // ms, the container is never shown.
            isVisibleToUser -> {
                isVisibleToUser = false
            }
        }
    }

    fun scheduleVisibleToUser() {
        handler.removeCallbacks(markVisibleRunnable)
        handler.postDelayed(markVisibleRunnable, 2000L)
    }

    fun cancelVisibleToUser() {
        handler.removeCallbacks(markVisibleRunnable)
        if (isVisibleToUser) {
            isVisibleToUser = false
        }
    }
}
