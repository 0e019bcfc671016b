/*
 * Zero-argument function object that calls SafeFrameContainer.toggleItem on the stored view and
 * item with a fixed 2, passing true when mode is 0 and false for any other mode.
 */
package app.ui

import functions.Thunk
import kotlin.jvm.internal.Lambda

class ToggleAction(
    val view:       SafeFrameContainer,
    val item:       DaldeLiaItem,
    val mode: Int
) : Lambda<Any>(0), Thunk {
    override fun invoke(): Any {
        if (mode != 0) {
            SafeFrameContainer.toggleItem(view, item, false, 2)
            return Unit
        } else {
            SafeFrameContainer.toggleItem(view, item, true, 2)
            return Unit
        }
    }
}
