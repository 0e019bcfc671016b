package com.dranebex.ui.adapters

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * How a KusAdapter shows one kind of item: the items of modelClass, in rows of the type that
 * getFeedItemType gives.
 */
internal abstract class KusItemView<M : Any, VH : RecyclerView.ViewHolder>(type: Class<M>) {
    val modelClass: Class<M> = type

    abstract fun areItemsTheSame(oldItem: M, newItem: M): Boolean
    abstract fun areContentsTheSame(oldItem: M, newItem: M): Boolean
    abstract fun createViewHolder(parent: ViewGroup): VH
    abstract fun bindViewHolder(model: M, viewHolder: VH)
    abstract fun getFeedItemType(): Int
}
