/*
 * Adapts action items to the chat list, creating holders through
 * KusKObjectActionItemViewHolder.from and binding each one with the quick-reply listener given at
 * construction.
 */
package com.dranebex.ui.ui.chat.itemview

import android.view.ViewGroup
import com.dranebex.core.models.chat.KusKObjectAction
import com.dranebex.ui.R
import com.dranebex.ui.adapters.KusItemView
import com.dranebex.ui.model.QuickReplyClickListener

internal class KusKObjectActionItemView(
    private val clickListener: QuickReplyClickListener
) : KusItemView<KusKObjectAction, KusKObjectActionItemViewHolder>(KusKObjectAction::class.java) {
    override fun areContentsTheSame(oldItem: KusKObjectAction, newItem: KusKObjectAction): Boolean {
        return oldItem == newItem
    }

    override fun areItemsTheSame(oldItem: KusKObjectAction, newItem: KusKObjectAction): Boolean {
        // Identity uses full equality, just like the contents check, so any changed field makes
        // the entry count as a different item rather than an updated one.
        return oldItem == newItem
    }

    override fun bindViewHolder(model: KusKObjectAction, viewHolder: KusKObjectActionItemViewHolder) {
        viewHolder.bind(model, clickListener)
    }

    override fun createViewHolder(parent: ViewGroup): KusKObjectActionItemViewHolder {
        return KusKObjectActionItemViewHolder.from(parent)
    }

    override fun getFeedItemType(): Int {
        return R.layout.kus_item_kobject_action
    }
}
