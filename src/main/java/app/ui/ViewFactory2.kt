/*
 * Each invoke builds a new view chosen by caseIndex: 0 gives a clickable OutlineView dispatching
 * to parent, and any other index gives a hidden RelativeLayout at parent's z.
 */
package app.ui

import android.content.Context
import android.view.View
import android.widget.RelativeLayout
import app.ui.dispatch.DispatchClickListener
import callbacks.FocusChangeListener

class ViewFactory2(val context: Context, val parent: Size2, val caseIndex: Int) : kotlin.jvm.internal.Lambda<Any>(0), FocusChangeListener {

    override fun invoke(): Any {
        when (caseIndex) {
            0 -> {
                return OutlineView(context).apply {
                    id = View.generateViewId()
                    // Both branches turn off child and padding clipping, letting content draw past
                    // the view's bounds.
                    clipChildren = false
                    clipToPadding = false
                    setOnClickListener(DispatchClickListener(parent, 16))
                }
            }
            else -> {
                return RelativeLayout(context).apply {
                    id = View.generateViewId()
                    clipChildren = false
                    clipToPadding = false

                    // Zero alpha, INVISIBLE and hidden descendants keep the new layout unseen and
                    // out of accessibility services.
                    alpha = 0f
                    visibility = View.INVISIBLE
                    importantForAccessibility =
                        View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS
                    z = parent.z
                }
            }
        }
    }
}
