/*
 * Runs one view action that was chosen at construction. Case 0 delegates to
 * InAppMessageImmersiveBaseView, and case 1 asks the InputMethodManager to show the soft keyboard
 * for the view. Every other value sets visibility to 8, which is View.GONE, so the view is hidden
 * and takes no layout space.
 */
package app.ui.dispatch

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.braze.ui.inappmessage.views.InAppMessageImmersiveBaseView

// Runnable that performs one of several actions on a view, selected by caseIndex.
class ViewActionRunnable(val view: View, val caseIndex: Int) : Runnable {
    override fun run() {
        when (caseIndex) {
            0 -> InAppMessageImmersiveBaseView.d(view)
            1 -> {
                val _context: Context = view.getContext()
                // The !! throws if the context returns no InputMethodManager.
                val service: InputMethodManager = _context.getSystemService(InputMethodManager::class.java)!!
                service.showSoftInput(view, 1)
            }
            2 -> view.setVisibility(8)
            3 -> view.setVisibility(8)
            4 -> view.setVisibility(8)
            5 -> view.setVisibility(8)
            else -> view.setVisibility(8)
        }
    }
}
