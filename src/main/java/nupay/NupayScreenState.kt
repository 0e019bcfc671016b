package nupay

import android.view.View
import android.widget.TextView
import enrollment.RedirectScreenState

/** The NuPay "app not installed" screen: its view, texts, and the close action run by its buttons. */
class NupayScreenState : RedirectScreenState() {
    lateinit var view: View
    lateinit var secureText: TextView
    lateinit var titleText: TextView

    var onClose: (() -> Unit)?
        get() = callback
        set(value) {
            callback = value
        }
}
