/*
 * Plugs knowledge-base article list messages into the shared KusItemView adapter scheme. The item
 * view matches items of class KusUIChatMessage.KbArticleListChatMessage and diffs them by id and
 * by full equality. It creates holders through KusKbArticleChatMessageItemViewHolder.from and
 * binds each one by passing the message and the stored KbArticleClickListener to the holder.
 */
package com.dranebex.ui.ui.chat.itemview

import android.view.ViewGroup
import com.dranebex.ui.R
import com.dranebex.ui.adapters.KusItemView
import com.dranebex.ui.model.KusUIChatMessage

internal class KusKbArticleChatMessageItemView(
    private val clickListener: KbArticleClickListener
) : KusItemView<KusUIChatMessage.KbArticleListChatMessage, KusKbArticleChatMessageItemViewHolder>(
    KusUIChatMessage.KbArticleListChatMessage::class.java
) {

    override fun areItemsTheSame(
        oldItem: KusUIChatMessage.KbArticleListChatMessage,
        newItem: KusUIChatMessage.KbArticleListChatMessage
    ): Boolean {
        // Row identity is the message id alone, so a message whose text or articles change stays
        // the same row, and the change is caught by the model's equals in areContentsTheSame.
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame(
        oldItem: KusUIChatMessage.KbArticleListChatMessage,
        newItem: KusUIChatMessage.KbArticleListChatMessage
    ): Boolean {
        return oldItem == newItem
    }

    override fun createViewHolder(parent: ViewGroup): KusKbArticleChatMessageItemViewHolder {
        return KusKbArticleChatMessageItemViewHolder.from(parent)
    }

    override fun bindViewHolder(
        model: KusUIChatMessage.KbArticleListChatMessage,
        viewHolder: KusKbArticleChatMessageItemViewHolder
    ) {
        viewHolder.bind(model, clickListener)
    }

    /**
     * Returns this item view's layout resource id as its feed item type.
     */
    override fun getFeedItemType(): Int {
        return R.layout.kus_item_kb_article_chat_message
    }
}
