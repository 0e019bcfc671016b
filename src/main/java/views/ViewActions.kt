package views

import android.view.View

internal object ViewActions {
    /** Runs [block] once [view] has a size: now if it is laid out, else after its next layout. */
    fun runWhenReady(view: View, block: () -> Unit) {
        if (view.width > 0 && view.height > 0) block() else view.post(block)
    }
}
