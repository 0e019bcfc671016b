/*
 * Turns a tap on one of two navigation zones into a previous or next step on the owning layout,
 * and swaps the two steps when the layout runs right to left.
 */
package app.peltedor.presenter

import android.view.View
import android.widget.RelativeLayout
import app.peltedor.util.isLayoutDirectionLtr

class ClickRelayListener(
    val layout: RelativeLayout,
    val owner: InteractiveLayout,
    val index: Int
) :View.OnClickListener {
    override fun onClick(v: View?) {
        // Index 0 goes back in left-to-right layouts and forward in right-to-left ones; any other
        // index does the reverse.
        when (index) {
            0 -> {
                if (layout.isLayoutDirectionLtr()) {
                    owner.onPrevious()
                } else {
                    owner.onNext(true)
                }
            }
            else -> {
                if (layout.isLayoutDirectionLtr()) {
                    owner.onNext(true)
                } else {
                    owner.onPrevious()
                }
            }
        }
    }
}
