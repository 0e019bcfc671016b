/*
 * Binds one knowledge-base article list message to its inflated view. The view shows the message
 * text, an optional timestamp with an AI-generated label, an optional agent avatar and a nested
 * RecyclerView of articles. Instances come only from from(), which inflates the binding against
 * the parent without attaching it.
 */
package com.dranebex.ui.ui.chat.itemview

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dranebex.ui.adapters.KusAdapter
import com.dranebex.ui.databinding.KusItemKbArticleChatMessageBinding
import com.dranebex.ui.model.KusUIChatMessage
import com.dranebex.ui.utils.extensions.asMessageTimestampText
import com.dranebex.ui.utils.extensions.hide
import com.dranebex.ui.utils.extensions.remove
import com.dranebex.ui.utils.extensions.show

internal class KusKbArticleChatMessageItemViewHolder private constructor(
    val binding: KusItemKbArticleChatMessageBinding
) : RecyclerView.ViewHolder(binding.root) {

    fun bind(
        data: KusUIChatMessage.KbArticleListChatMessage,
        clickListener: KbArticleClickListener
    ) {
        with(binding) {
            tvMessage.text = data.message
            // The AI-generated label is shown only when a timestamp exists and isAiResponse is
            // true. A message with no createdAt hides both views, even if it is an AI response.
            data.createdAt?.let {
                binding.tvTimestamp.show()
                val createdAt = it.asMessageTimestampText(itemView.context)
                binding.tvTimestamp.text = createdAt
                if (data.isAiResponse) binding.textAiGenerated.show()
                else binding.textAiGenerated.remove()
            } ?: run {
                binding.tvTimestamp.remove()
                binding.textAiGenerated.remove()
            }
            val user = data.user
            // Each branch sets visibility explicitly, because a recycled holder may still hold the
            // state left by a previous message.
            if (user != null) {
                agentAvatar.show()
                agentAvatar.setAvatarView(user.displayName, user.avatarUrl)
            } else agentAvatar.hide()
            if (!data.articles.isNullOrEmpty()) {
                rvArticles.show()
                // A fresh adapter is built on every bind and receives the shared click listener.
                // Each article row therefore reports clicks to the same KbArticleClickListener as
                // the message.
                val adapter = KusAdapter.createInstance(KusKbArticleListItemView(clickListener))
                rvArticles.adapter = adapter
                adapter.submitList(data.articles)
            } else rvArticles.remove()
        }
    }

    companion object {
        fun from(parent: ViewGroup): KusKbArticleChatMessageItemViewHolder {
            val layoutInflater = LayoutInflater.from(parent.context)
            val binding =
                KusItemKbArticleChatMessageBinding.inflate(layoutInflater, parent, false)
            return KusKbArticleChatMessageItemViewHolder(binding)
        }
    }
}
