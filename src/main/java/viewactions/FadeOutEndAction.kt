package viewactions

import android.view.View

/** A fade-out's end ([kind] 5): the faded view leaves the layout's touch handling. */
internal class FadeOutEndAction(private val view: View, private val kind: Int) : Runnable {
    override fun run() {
        view.visibility = View.INVISIBLE
    }
}
