/*
 * Shows a merged-conversation chat item whose only behaviour is a button that hands the event's
 * merge id to a listener; from() inflates the holder and bind() wires the button.
 */
package com.dranebex.ui.ui.chat.itemview

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dranebex.ui.databinding.KusItemChatMergedBinding
import com.dranebex.ui.model.KusUIChatMergedEvent

internal class KusChatMergedItemViewHolder private constructor(val binding: KusItemChatMergedBinding) : RecyclerView.ViewHolder(binding.root) {
    fun bind(data: KusUIChatMergedEvent, clickListener: KusOpenMergedConversationClickListener) {
        // A fresh listener replaces any set by an earlier bind, so a recycled holder reports the
        // merge id of the item it now shows.
        binding.btnOpenConversation.setOnClickListener { onOpenConversationClick(clickListener, data, it) }
    }

    companion object {
        private fun onOpenConversationClick(
            clickListener: KusOpenMergedConversationClickListener,
            data: KusUIChatMergedEvent,
            it: View
        ) {
            clickListener.openMergedConversation(data.conversationMergeId)
        }

        fun from(parent: ViewGroup): KusChatMergedItemViewHolder {
            val binding = KusItemChatMergedBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return KusChatMergedItemViewHolder(binding)
        }
    }
}
