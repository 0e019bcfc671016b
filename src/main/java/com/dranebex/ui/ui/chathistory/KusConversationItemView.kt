/*
 * Draws one conversation in the history list. KusConversationItemView ties KusUIConversation items
 * to KusConversationItemViewHolder, which finds its five views once and fills them on each bind.
 * Identity is the conversation id, and any other change counts as new content. A tap on the row
 * passes the bound conversation to ConversationItemListener.
 */
package com.dranebex.ui.ui.chathistory

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.dranebex.core.models.chat.AttachmentPreview
import com.dranebex.core.models.chat.TextPreview
import com.dranebex.ui.R
import com.dranebex.ui.adapters.KusItemView
import com.dranebex.ui.model.KusUIConversation
import com.dranebex.ui.ui.customviews.KusAvatarView
import com.dranebex.ui.utils.extensions.asMessageTimestampText
import com.dranebex.ui.utils.extensions.remove
import com.dranebex.ui.utils.extensions.show

/**
 * A conversation of the history: who answers, its last message, when, and how many are unread.
 */
internal class KusConversationItemView(
    private val listener: KusConversationItemViewHolder.ConversationItemListener,
    lifecycleOwner: LifecycleOwner
) : KusItemView<KusUIConversation, KusConversationItemViewHolder>(KusUIConversation::class.java) {
    override fun areItemsTheSame(oldItem: KusUIConversation, newItem: KusUIConversation) = oldItem.id == newItem.id

    override fun areContentsTheSame(oldItem: KusUIConversation, newItem: KusUIConversation) = oldItem == newItem

    override fun createViewHolder(parent: ViewGroup) = KusConversationItemViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.kus_item_conversation, parent, false)
    )

    override fun bindViewHolder(model: KusUIConversation, viewHolder: KusConversationItemViewHolder) {
        viewHolder.bind(model, listener)
    }

    override fun getFeedItemType() = R.layout.kus_item_conversation
}

internal class KusConversationItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    interface ConversationItemListener {
        fun onClick(conversation: KusUIConversation)
    }

    /**
     * The views are looked up once, when the holder is made, and reused on every bind.
     */
    private val avatar: KusAvatarView = view.findViewById(R.id.agent_avatar)
    private val title: TextView = view.findViewById(R.id.title)
    private val message: TextView = view.findViewById(R.id.tv_message)
    private val timestamp: TextView = view.findViewById(R.id.tv_timestamp)
    private val unreadCount: TextView = view.findViewById(R.id.tv_unread_count)

    fun bind(data: KusUIConversation, listener: ConversationItemListener) {
        // Prefers the person's display name and falls back to the team name; with no user, both
        // are null.
        val name = data.user?.displayName ?: data.user?.teamName
        // The picture follows the same order: avatar URL first, then icon URL.
        avatar.setAvatarView(name, data.user?.avatarUrl ?: data.user?.iconUrl)
        // The title shows the same name and is empty when the name is null.
        title.text = name
        // Text previews show their text, attachments a fixed label, and a missing preview falls
        // back to the conversation's title.
        message.text = when (val preview = data.preview) {
            is TextPreview -> preview.text
            is AttachmentPreview -> itemView.context.getString(R.string.kus_attachment)
            null -> data.title
        }
        // A missing time sets null, which leaves the field empty.
        timestamp.text = data.lastMessageAt?.asMessageTimestampText(itemView.context)
        // Only a positive count shows the badge; for example, 3 shows "3", and 0 hides it through
        // remove().
        if (data.unreadMessageCount > 0) {
            unreadCount.text = data.unreadMessageCount.toString()
            unreadCount.show()
        } else {
            unreadCount.remove()
        }
        // The click listener is replaced on every bind, so a recycled row reports its current
        // conversation.
        itemView.setOnClickListener { listener.onClick(data) }
    }
}
