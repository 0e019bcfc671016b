/*
 * Plugs quick replies into the shared item-view adapter: it diffs items, creates and binds
 * KusQuickReplyItemViewHolder rows, and gives each row the click listener passed in. The layout
 * resource id serves as the view type.
 */
package com.dranebex.ui.ui.chat.itemview

import android.view.ViewGroup
import com.dranebex.ui.R
import com.dranebex.ui.adapters.KusItemView
import com.dranebex.ui.model.KusQuickReply
import com.dranebex.ui.model.QuickReplyClickListener

internal class KusQuickReplyItemView(
    private val clickListener: QuickReplyClickListener,
) : KusItemView<KusQuickReply, KusQuickReplyItemViewHolder>(KusQuickReply::class.java) {

    override fun areContentsTheSame(oldItem: KusQuickReply, newItem: KusQuickReply): Boolean {
        return oldItem == newItem
    }

    /**
     * Identity is the type alone, so two replies of the same type count as the same row and differ
     * only in their contents.
     */
    override fun areItemsTheSame(oldItem: KusQuickReply, newItem: KusQuickReply): Boolean {
        return oldItem.type == newItem.type
    }

    override fun bindViewHolder(
        model: KusQuickReply,
        viewHolder: KusQuickReplyItemViewHolder,
    ) {
        viewHolder.bind(model, clickListener)
    }

    override fun createViewHolder(parent: ViewGroup): KusQuickReplyItemViewHolder {
        return KusQuickReplyItemViewHolder.from(parent)
    }

    override fun getFeedItemType(): Int = R.layout.kus_item_quick_reply
}
