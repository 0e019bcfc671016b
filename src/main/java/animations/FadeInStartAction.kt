package animations

import android.view.View
import zentabex.FeedItemViewHolder

/** A header's fade-in start ([kind] 22): the header shows and counts as visible. */
internal class FadeInStartAction(private val kind: Int, private val holder: FeedItemViewHolder, private val view: View) : Runnable {
    override fun run() {
        view.visibility = View.VISIBLE
        holder.visible = true
    }
}
