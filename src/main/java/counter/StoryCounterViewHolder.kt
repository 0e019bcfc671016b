/*
 * Builds a counter lazily inside the parent: the container frame is added on first use, and each
 * of the two stacked TextViews only when first read. animateCount rolls the new number in from
 * below when it rises and from above when it falls, while the old number slides out the other way
 * over 300 ms.
 */
package counter

import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import app.peltedor.bindings.ChangeObserver

/** A count over a story (viewers, likes); a change of a known count rolls the new number in. */
internal class StoryCounterViewHolder(val parent: ViewGroup) {
    /**
     * Reading either text view creates and adds this container first.
     */
    val counterContainer = lazy { FrameLayout(parent.context).also { parent.addView(it) } }
    private val count = lazy { TextView(parent.context).also { counterContainer.value.addView(it) } }
    private val animatedCount = lazy { TextView(parent.context).also { counterContainer.value.addView(it) } }
    var value: Int? by ChangeObserver(this, 5)

    fun countView(): TextView = count.value

    fun animatedCountView(): TextView = animatedCount.value

    companion object {
        fun animateCount(holder: StoryCounterViewHolder, oldCount: Int, newCount: Int) {
            val up = newCount > oldCount
            // The measured height is used, so on a counter not yet laid out the height is 0 and
            // the number simply swaps without visible movement.
            val height = holder.countView().height.toFloat()
            holder.animatedCountView().text = newCount.toString()
            holder.animatedCountView().translationY = if (up) height else -height
            holder.animatedCountView().animate().translationY(0f).setDuration(300).start()
            holder.countView().animate().translationY(if (up) -height else height).setDuration(300)
                .withEndAction {
                    // The old view takes the new number and snaps back only when its slide ends,
                    // so afterwards both views show newCount in place.
                    holder.countView().text = newCount.toString()
                    holder.countView().translationY = 0f
                }.start()
        }
    }
}
