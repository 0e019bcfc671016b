package app.peltedor.bindings

import androidx.recyclerview.widget.RecyclerView

/** A list of product groups whose changes are diffed into the adapter (ChangeObserver kind 13). */
internal abstract class ReelsGroupAdapterHolder : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var items: List<Any?> by ChangeObserver(this)

    override fun getItemCount(): Int = items.size
}
