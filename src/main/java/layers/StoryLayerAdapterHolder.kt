package layers

import androidx.recyclerview.widget.RecyclerView
import app.peltedor.bindings.ChangeObserver

/** A list of a story's layer parts whose changes are diffed into the adapter (ChangeObserver kind 9). */
internal abstract class StoryLayerAdapterHolder : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var items: List<Any?> by ChangeObserver(this)

    override fun getItemCount(): Int = items.size
}
