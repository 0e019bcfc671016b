/*
 * Connects the customer's own message rows to the list. Rows keep their identity by message id and
 * count as changed whenever the message differs by equals. Binding goes through
 * KusSelfChatMessageItemViewHolder, with the ChatMessageItemListener given at construction.
 */
package com.dranebex.ui.ui.chat.itemview

import android.view.ViewGroup
import com.dranebex.ui.R
import com.dranebex.ui.adapters.KusItemView
import com.dranebex.ui.model.ChatMessageItemListener
import com.dranebex.ui.model.KusUIChatMessage

/**
 * The customer's own messages, with their sending state.
 */
internal class KusSelfChatMessageItemView(
    private val clickListener: ChatMessageItemListener
) : KusItemView<KusUIChatMessage.SelfChatMessage, KusSelfChatMessageItemViewHolder>(
    KusUIChatMessage.SelfChatMessage::class.java
) {
    /**
     * A message that is updated but keeps its id stays the same row.
     */
    override fun areItemsTheSame(oldItem: KusUIChatMessage.SelfChatMessage, newItem: KusUIChatMessage.SelfChatMessage) =
        oldItem.id == newItem.id

    /**
     * Any field that differs, its state included, counts as new content.
     */
    override fun areContentsTheSame(oldItem: KusUIChatMessage.SelfChatMessage, newItem: KusUIChatMessage.SelfChatMessage) =
        oldItem == newItem

    override fun createViewHolder(parent: ViewGroup) = KusSelfChatMessageItemViewHolder.from(parent)

    override fun bindViewHolder(model: KusUIChatMessage.SelfChatMessage, viewHolder: KusSelfChatMessageItemViewHolder) {
        // Every row receives the one listener given to this item view.
        viewHolder.bind(model, clickListener)
    }

    /**
     * The layout id also serves as this row's type.
     */
    override fun getFeedItemType(): Int = R.layout.kus_item_self_chat_message
}
