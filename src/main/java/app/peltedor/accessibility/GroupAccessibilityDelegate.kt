/*
 * Makes a bar cover read as a button inside a one-row collection whose size is asked for on each
 * build.
 */
package app.peltedor.accessibility

import android.view.View
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat

/** Announces a bar cover as a button, one of [itemCount] items. */
internal class GroupAccessibilityDelegate(private val itemCount: () -> Int) : AccessibilityDelegateCompat() {
    override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
        super.onInitializeAccessibilityNodeInfo(host, info)
        info.className = android.widget.Button::class.java.name
        // itemCount() is called each time the node is built, so the announced count follows the
        // current list.
        info.setCollectionInfo(AccessibilityNodeInfoCompat.CollectionInfoCompat.obtain(1, itemCount(), false))
    }
}
