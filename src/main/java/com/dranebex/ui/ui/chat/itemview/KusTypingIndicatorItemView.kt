/*
 * Plugs the typing indicator into the shared item-view adapter framework. It matches models by
 * class, creates holders through the holder's factory and forwards binding to them. The row's
 * layout resource id also serves as its view type.
 */
package com.dranebex.ui.ui.chat.itemview

import android.view.ViewGroup

import com.dranebex.ui.R
import com.dranebex.ui.adapters.KusItemView
import com.dranebex.ui.model.KusUITypingIndicator

internal class KusTypingIndicatorItemView :
    KusItemView<KusUITypingIndicator, KusTypingIndicatorItemViewHolder>(
        type = KusUITypingIndicator::class.java,
    ) {

    override fun areContentsTheSame(
        oldItem: KusUITypingIndicator,
        newItem: KusUITypingIndicator,
    ): Boolean {
        return oldItem == newItem
    }

    override fun areItemsTheSame(
        oldItem: KusUITypingIndicator,
        newItem: KusUITypingIndicator,
    ): Boolean {
        // Two indicators count as the same row when they come from the same user id and have the
        // same status. Two null users also match. A status change therefore counts as a different
        // item, not a content change.
        return oldItem.user?.id == newItem.user?.id && oldItem.status == newItem.status
    }

    override fun bindViewHolder(model: KusUITypingIndicator, viewHolder: KusTypingIndicatorItemViewHolder) {
        viewHolder.bind(model)
    }

    override fun createViewHolder(parent: ViewGroup): KusTypingIndicatorItemViewHolder {
        return KusTypingIndicatorItemViewHolder.from(parent)
    }

    /**
     * A layout id is unique among resources, which makes it a convenient distinct view-type
     * number.
     */
    override fun getFeedItemType(): Int {
        return R.layout.kus_item_agent_typing
    }
}
