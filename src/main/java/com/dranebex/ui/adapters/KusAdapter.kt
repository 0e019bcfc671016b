/*
 * Shows a mixed list by handing each step to the first registered KusItemView whose modelClass
 * matches the item: diffing, picking the row type, creating holders by that type, and binding.
 * Registration order therefore decides which view wins when several match.
 */
package com.dranebex.ui.adapters

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

/**
 * A list of items of several kinds, each shown by the item view of its class; lists are compared
 * by the item views to update only the rows that changed.
 */
@Suppress("UNCHECKED_CAST")
internal class KusAdapter private constructor(
    private val itemViews: List<KusItemView<Any, RecyclerView.ViewHolder>>
) : ListAdapter<Any, RecyclerView.ViewHolder>(object : DiffUtil.ItemCallback<Any>() {
    /**
     * If the two items are of different kinds, or no view fits both, the checks below give false,
     * so DiffUtil replaces the row instead of updating it.
     */
    private fun viewOf(old: Any, new: Any) = itemViews.firstOrNull { it.modelClass.isInstance(old) && it.modelClass.isInstance(new) }

    override fun areItemsTheSame(oldItem: Any, newItem: Any) = viewOf(oldItem, newItem)?.areItemsTheSame(oldItem, newItem) ?: false

    override fun areContentsTheSame(oldItem: Any, newItem: Any) = viewOf(oldItem, newItem)?.areContentsTheSame(oldItem, newItem) ?: false
}) {
    // Throws NoSuchElementException for an item that no registered view handles.
    private fun viewOf(item: Any) = itemViews.first { it.modelClass.isInstance(item) }

    override fun getItemViewType(position: Int): Int = viewOf(getItem(position)).getFeedItemType()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        itemViews.first { it.getFeedItemType() == viewType }.createViewHolder(parent)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        viewOf(item).bindViewHolder(item, holder)
    }

    companion object {
        /**
         * The cast is unchecked, and viewOf keeps it sound by handing each view only items of its
         * modelClass.
         */
        fun createInstance(vararg itemViews: KusItemView<*, *>) =
            KusAdapter(itemViews.map { it as KusItemView<Any, RecyclerView.ViewHolder> })
    }
}
