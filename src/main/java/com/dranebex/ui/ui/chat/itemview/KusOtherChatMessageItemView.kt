/*
 * Adapter item view for KusUIChatMessage.OtherChatMessage. Items are matched by id and compared by
 * equality, and holders come from KusOtherChatMessageItemViewHolder.from. Binding hands the holder
 * the message together with the ChatMessageItemListener and LifecycleOwner that were given to the
 * constructor.
 */
package com.dranebex.ui.ui.chat.itemview

import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import com.dranebex.ui.R
import com.dranebex.ui.adapters.KusItemView
import com.dranebex.ui.model.ChatMessageItemListener
import com.dranebex.ui.model.KusUIChatMessage

internal class KusOtherChatMessageItemView(
    private val clickListener: ChatMessageItemListener,
    private val lifecycleOwner: LifecycleOwner
) : KusItemView<KusUIChatMessage.OtherChatMessage, KusOtherChatMessageItemViewHolder>(
    KusUIChatMessage.OtherChatMessage::class.java
) {

    override fun areItemsTheSame(
        oldItem: KusUIChatMessage.OtherChatMessage,
        newItem: KusUIChatMessage.OtherChatMessage
    ): Boolean {
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame(
        oldItem: KusUIChatMessage.OtherChatMessage,
        newItem: KusUIChatMessage.OtherChatMessage
    ): Boolean {
        return oldItem == newItem
    }

    override fun createViewHolder(parent: ViewGroup): KusOtherChatMessageItemViewHolder =
        KusOtherChatMessageItemViewHolder.from(parent)

    override fun bindViewHolder(
        model: KusUIChatMessage.OtherChatMessage,
        viewHolder: KusOtherChatMessageItemViewHolder
    ) {
        viewHolder.bind(model, clickListener, lifecycleOwner)
    }

    /**
     * Returns this item view's layout resource id as its feed item type.
     */
    override fun getFeedItemType(): Int = R.layout.kus_item_other_chat_message
}
