/*
 * Adapter item view for KusMLLChild entries. It matches items of that class, treats entries with
 * an equal id as the same row and compares contents with equals. It builds and binds
 * KusMLLItemViewHolder rows with the supplied MLLClickListener.
 */
package com.dranebex.ui.ui.chat.itemview

import android.view.ViewGroup
import com.dranebex.core.models.chat.KusMLLChild
import com.dranebex.ui.R
import com.dranebex.ui.adapters.KusItemView

internal class KusMLLItemView(
    private val clickListener: MLLClickListener
) : KusItemView<KusMLLChild, KusMLLItemViewHolder>(KusMLLChild::class.java) {

    override fun areItemsTheSame(oldItem: KusMLLChild, newItem: KusMLLChild): Boolean {
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame(oldItem: KusMLLChild, newItem: KusMLLChild): Boolean {
        return oldItem == newItem
    }

    override fun createViewHolder(parent: ViewGroup): KusMLLItemViewHolder {
        return KusMLLItemViewHolder.from(parent)
    }

    override fun bindViewHolder(
        model: KusMLLChild,
        viewHolder: KusMLLItemViewHolder
    ) {
        viewHolder.bind(model, clickListener)
    }

    /**
     * Returns this item view's layout resource id as its feed item type.
     */
    override fun getFeedItemType(): Int {
        return R.layout.kus_item_mll
    }
}
