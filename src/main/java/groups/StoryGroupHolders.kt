package groups

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.peltedor.bindings.ChangeObserver

/** An item count with the action that needs at least one item (ChangeObserver kind 7). */
internal class StoryCounterHolder(private val countText: TextView, private val action: View) {
    var count: Int by ChangeObserver(this)

    companion object {
        fun countView(holder: StoryCounterHolder): TextView = holder.countText

        fun actionView(holder: StoryCounterHolder): View = holder.action
    }
}

/** A list of story groups whose changes are diffed into the adapter (ChangeObserver kind 6). */
internal abstract class StoryGroupsAdapterHolder : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var items: List<Any?> by ChangeObserver(this)

    override fun getItemCount(): Int = items.size
}
