/*
 * Binds the typing indicator row. It starts the dot animation and fills the avatar from the typing
 * user, using null name and URL when there is no user. When an AI assistant has started typing, it
 * shows a footer with a processing label and a sparkle icon. Every other status removes the
 * footer, so a recycled row never keeps it. Holders are created only through the companion `from`
 * factory.
 */
package com.dranebex.ui.ui.chat.itemview

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dranebex.core.models.chat.KusTypingStatus
import com.dranebex.ui.R
import com.dranebex.ui.databinding.KusItemAgentTypingBinding
import com.dranebex.ui.model.KusUITypingIndicator
import com.dranebex.ui.utils.extensions.show
import com.dranebex.ui.utils.extensions.remove

internal class KusTypingIndicatorItemViewHolder private constructor(
    val binding: KusItemAgentTypingBinding,
) : RecyclerView.ViewHolder(binding.root) {
    fun bind(data: KusUITypingIndicator) {
        binding.dotIndicator.startAnimation()
        binding.kusTypingAvatar.setAvatarView(
            displayName = data.user?.displayName,
            avatarUrl = data.user?.avatarUrl,
        )
        // Only this one status shows the footer; every other status takes the removal branch.
        if (data.status == KusTypingStatus.USER_AI_ASSISTANT_TYPING_STARTED) {
            val context = binding.root.context
            binding.footer.show()
            binding.footerText.text = context.getString(R.string.kus_processing_answer)
            binding.footerLeftImage.setImageDrawable(
                context.getDrawable(R.drawable.ic_kus_ai_sparkle),
            )
        } else {
            binding.footer.remove()
        }
    }

    companion object {
        /**
         * Inflated with attachToRoot false, leaving RecyclerView to attach the row.
         */
        fun from(parent: ViewGroup): KusTypingIndicatorItemViewHolder {
            val binding = KusItemAgentTypingBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false,
            )
            return KusTypingIndicatorItemViewHolder(binding)
        }
    }
}
