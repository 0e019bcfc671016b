/*
 * Adapts satisfaction-form items to the list: it compares items, creates holders through
 * KusChatSatisfactionItemViewHolder.from and binds each one with the listener given at
 * construction.
 */
package com.dranebex.ui.ui.chat.itemview

import android.view.ViewGroup
import com.dranebex.ui.R
import com.dranebex.ui.adapters.KusItemView
import com.dranebex.ui.model.KusUIChatSatisfaction
import com.dranebex.ui.model.SatisfactionRatingItemListener

internal class KusChatSatisfactionItemView(
    private val clickListener: SatisfactionRatingItemListener
) : KusItemView<KusUIChatSatisfaction, KusChatSatisfactionItemViewHolder>(KusUIChatSatisfaction::class.java) {
    override fun areContentsTheSame(oldItem: KusUIChatSatisfaction, newItem: KusUIChatSatisfaction): Boolean {
        return oldItem == newItem
    }

    /**
     * Identity is the id alone, so an item whose rating or lock changes keeps its id and counts as
     * the same item with new contents.
     */
    override fun areItemsTheSame(oldItem: KusUIChatSatisfaction, newItem: KusUIChatSatisfaction): Boolean {
        return oldItem.id == newItem.id
    }

    override fun bindViewHolder(model: KusUIChatSatisfaction, viewHolder: KusChatSatisfactionItemViewHolder) {
        viewHolder.bind(model, clickListener)
    }

    override fun createViewHolder(parent: ViewGroup): KusChatSatisfactionItemViewHolder {
        return KusChatSatisfactionItemViewHolder.from(parent)
    }

    /**
     * The form's layout resource id is returned as its item type number.
     */
    override fun getFeedItemType(): Int {
        return R.layout.kus_item_chat_satisfaction_form
    }
}
