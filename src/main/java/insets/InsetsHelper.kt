/*
 * Installs a lambda as the view's insets listener, replacing any earlier one.
 */
package insets

import android.view.View
import android.view.WindowInsets

internal object InsetsHelper {
    fun setListener(view: View, listener: (View, WindowInsets) -> WindowInsets) =
        view.setOnApplyWindowInsetsListener(listener)
}
