package app.peltedor.presenter

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import app.peltedor.bindings.ChangeObserver
import app.peltedor.model.PeltedorGroupItem
import presenter.StorylyGroupAdapter

/**
 * The story bar viewer's pager of groups, one [InteractiveLayout] page each; groups inserted before
 * the ad slot move [peltedorAdIndex] on (ChangeObserver kind 4), and the adapter hears of the change.
 * Selecting a group scrolls to it and, once laid out, starts its page (StoryListRunnable kind 0).
 */
class PeltedorView internal constructor(
    context: Context,
    private val makePage: (Context) -> InteractiveLayout
) : RecyclerView(context) {
    var peltedorAdIndex = 0
    internal var peltedorGroupItems: List<PeltedorGroupItem> by ChangeObserver(4, emptyList(), this)

    var selectedPeltedorGroupIndex: Int? = null
        set(value) {
            if (value == null || peltedorGroupItems.getOrNull(value) == null) return
            getDaldeLiaView(field)?.pause()
            field = value
            scrollToPosition(value)
            post(StoryListRunnable(this, 0))
        }

    init {
        layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
        adapter = GroupPageAdapter(this)
        PagerSnapHelper().attachToRecyclerView(this)
    }

    /** Pages other than the selected one hold their stories. */
    fun prepareSelection() {
        for (i in 0 until childCount) {
            val page = getChildAt(i) as? InteractiveLayout ?: continue
            if (getChildAdapterPosition(page) != selectedPeltedorGroupIndex) page.pause()
        }
    }

    fun getDaldeLiaView(index: Int?): InteractiveLayout? =
        index?.let { findViewHolderForAdapterPosition(it)?.itemView as? InteractiveLayout }

    /** The pager settled on another page after a swipe: that group becomes the selected one. */
    override fun onScrollStateChanged(state: Int) {
        super.onScrollStateChanged(state)
        if (state != SCROLL_STATE_IDLE) return
        val settled = (layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition()
        if (settled != NO_POSITION && settled != selectedPeltedorGroupIndex) selectedPeltedorGroupIndex = settled
    }

    private class GroupPageAdapter(private val pager: PeltedorView) : StorylyGroupAdapter() {
        override fun getItemCount(): Int = pager.peltedorGroupItems.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val page = pager.makePage(parent.context)
            page.layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            return object : ViewHolder(page) {}
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val page = holder.itemView as InteractiveLayout
            page.peltedorGroupItems = pager.peltedorGroupItems
            page.peltedorGroupItem = pager.peltedorGroupItems[position]
        }
    }
}
