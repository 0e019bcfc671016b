/*
 * Builds the chat rows that are not ordinary messages: the merge notice, the new-messages divider,
 * and the ended or deleted status row, with the listeners their buttons call. Ended and deleted
 * share one holder and one view type. Each bind empties that row and inflates the matching content
 * into it, so a recycled row can switch from one status to the other. The merge row binds through
 * KusChatMergedItemViewHolder. Among the status rows, only deleted content gets a click listener
 * here.
 */
package com.dranebex.ui.ui.chat.itemview

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dranebex.ui.R
import com.dranebex.ui.adapters.KusItemView
import com.dranebex.ui.databinding.KusItemChatDeletedBinding
import com.dranebex.ui.databinding.KusItemChatEndedBinding
import com.dranebex.ui.databinding.KusItemChatEventBinding
import com.dranebex.ui.model.KusUIChatMergedEvent
import com.dranebex.ui.model.KusUIChatMessage

/**
 * Told that the customer wants the conversation that this one was merged into.
 */
internal interface KusOpenMergedConversationClickListener {
    /**
     * Receives the id of the conversation to open.
     */
    fun openMergedConversation(conversationId: String)
}

/**
 * Told that the customer wants a new conversation, from the row of a deleted one.
 */
internal fun interface KusOpenNewConversationClickListener {
    /**
     * As a fun interface, it can be passed as a lambda.
     */
    fun openNewConversation()
}

/**
 * The rows that end a conversation: ended, deleted.
 */
internal enum class KusUIChatStatus { ENDED, DELETED }

internal class KusChatMergedItemView(
    private val clickListener: KusOpenMergedConversationClickListener
) : KusItemView<KusUIChatMergedEvent, KusChatMergedItemViewHolder>(KusUIChatMergedEvent::class.java) {
    /**
     * Both checks use equals, so any change to the event makes it a different item.
     */
    override fun areItemsTheSame(oldItem: KusUIChatMergedEvent, newItem: KusUIChatMergedEvent) = oldItem == newItem

    override fun areContentsTheSame(oldItem: KusUIChatMergedEvent, newItem: KusUIChatMergedEvent) = oldItem == newItem

    override fun createViewHolder(parent: ViewGroup) = KusChatMergedItemViewHolder.from(parent)

    override fun bindViewHolder(model: KusUIChatMergedEvent, viewHolder: KusChatMergedItemViewHolder) {
        viewHolder.bind(model, clickListener)
    }

    override fun getFeedItemType() = R.layout.kus_item_chat_merged
}

/**
 * The line above the messages that came while the customer read older ones.
 */
internal class KusChatEventItemView :
    KusItemView<KusUIChatMessage.KusChatEvent, KusChatEventItemViewHolder>(KusUIChatMessage.KusChatEvent::class.java) {
    /**
     * Divider rows keep their identity by id.
     */
    override fun areItemsTheSame(oldItem: KusUIChatMessage.KusChatEvent, newItem: KusUIChatMessage.KusChatEvent) =
        oldItem.id == newItem.id

    override fun areContentsTheSame(oldItem: KusUIChatMessage.KusChatEvent, newItem: KusUIChatMessage.KusChatEvent) =
        oldItem == newItem

    /**
     * Inflating through view binding gives the holder its views without lookups.
     */
    override fun createViewHolder(parent: ViewGroup) = KusChatEventItemViewHolder(
        KusItemChatEventBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    )

    override fun bindViewHolder(model: KusUIChatMessage.KusChatEvent, viewHolder: KusChatEventItemViewHolder) {
        // The row always shows the fixed new-messages string; no field of the model is shown.
        viewHolder.binding.tvChatEndedMessage.setText(R.string.kus_new_messages)
    }

    override fun getFeedItemType() = R.layout.kus_item_chat_event
}

internal class KusChatEventItemViewHolder(val binding: KusItemChatEventBinding) : RecyclerView.ViewHolder(binding.root)

internal class KusChatStatusItemView(
    private val newConversationListener: KusOpenNewConversationClickListener
) : KusItemView<KusUIChatStatus, RecyclerView.ViewHolder>(KusUIChatStatus::class.java) {
    /**
     * Enum items compare by constant, so a change from ENDED to DELETED counts as a different
     * item.
     */
    override fun areItemsTheSame(oldItem: KusUIChatStatus, newItem: KusUIChatStatus) = oldItem == newItem

    override fun areContentsTheSame(oldItem: KusUIChatStatus, newItem: KusUIChatStatus) = oldItem == newItem

    /**
     * An empty anonymous holder is enough, because bind fills the row anew each time.
     */
    override fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.kus_item_chat_status, parent, false)) {}

    override fun bindViewHolder(model: KusUIChatStatus, viewHolder: RecyclerView.ViewHolder) {
        // The cast needs the status layout's root to be a ViewGroup, or it throws.
        val row = viewHolder.itemView as ViewGroup
        // Removes the content of an earlier bind, because either status may reuse this row.
        row.removeAllViews()
        val inflater = LayoutInflater.from(row.context)
        when (model) {
            // Passing true attaches the inflated content straight into the row.
            KusUIChatStatus.ENDED -> KusItemChatEndedBinding.inflate(inflater, row, true)
            // Only this branch wires a button, and it starts a new conversation.
            KusUIChatStatus.DELETED -> KusItemChatDeletedBinding.inflate(inflater, row, true)
                .btnNewConversation.setOnClickListener { newConversationListener.openNewConversation() }
        }
    }

    /**
     * Both statuses share this one type, so they also share recycled holders.
     */
    override fun getFeedItemType() = R.layout.kus_item_chat_status
}
