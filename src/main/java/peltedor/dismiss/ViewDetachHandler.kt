/*
 * Runs both optional callbacks on the view's first detach, then never again, because the listener
 * removes itself.
 */
package peltedor.dismiss

import android.view.View

/** When [view] leaves the window: [performBeforeOnDismiss] runs, then [onDestroyCallback]. */
internal class ViewDetachHandler(view: View) {
    var onDestroyCallback: (() -> Unit)? = null
    var performBeforeOnDismiss: (() -> Unit)? = null

    init {
        view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) = Unit

            override fun onViewDetachedFromWindow(v: View) {
                // Removing first keeps the callbacks from running twice.
                v.removeOnAttachStateChangeListener(this)
                // Both are read at detach time, so they may be set after construction.
                performBeforeOnDismiss?.invoke()
                onDestroyCallback?.invoke()
            }
        })
    }
}
