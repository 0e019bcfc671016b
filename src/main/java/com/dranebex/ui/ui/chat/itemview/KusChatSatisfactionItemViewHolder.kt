/*
 * Renders a satisfaction survey form in the chat list: texts, up to five rating icons, an optional
 * change or view feedback button, the agent avatar and a timestamp. bind() first works out whether
 * the form is locked, which decides the button title and whether the rating icons accept clicks.
 * setRatingsView() then picks icon visibility and images, with getRatingDrawable() looking each
 * icon up by name. Each click goes through a companion handler that passes a fixed rating number
 * from 1 to 5, or the lock flag, to the listener.
 */
package com.dranebex.ui.ui.chat.itemview

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dranebex.core.models.chat.KusSatisfactionScaleType
import com.dranebex.ui.R
import com.dranebex.ui.databinding.KusItemChatSatisfactionFormBinding
import com.dranebex.ui.model.KusUIChatSatisfaction
import com.dranebex.ui.model.SatisfactionRatingItemListener
import com.dranebex.ui.utils.extensions.asMessageTimestampText
import com.dranebex.ui.utils.extensions.hide
import com.dranebex.ui.utils.extensions.remove
import com.dranebex.ui.utils.extensions.show
import com.dranebex.ui.utils.helpers.KusFileUtil
import java.util.Date

internal class KusChatSatisfactionItemViewHolder private constructor(
    val binding: KusItemChatSatisfactionFormBinding
) : RecyclerView.ViewHolder(binding.root) {

    private fun getRatingDrawable(ratingType: KusSatisfactionScaleType, ratingPosition: Int, actualRating: Int): Drawable? {
        val ratingName = when (ratingType) {
            KusSatisfactionScaleType.THUMB -> "thumb"
            KusSatisfactionScaleType.NUMBER -> "number"
            else -> "emoji"
        }
        val resId = "@drawable/ic_kus_${ratingName}_${ratingPosition}_${if (ratingPosition == actualRating) "color" else "grey"}"
        val resource = itemView.resources.getIdentifier(resId, "drawable", KusFileUtil.context.packageName)
        return if (resource == 0) null else KusFileUtil.context.getDrawable(resource)
    }

    private fun setRatingsClickListener(clickListener: SatisfactionRatingItemListener, data: KusUIChatSatisfaction) {
        binding.ratingLayout.ivRating1.setOnClickListener { onRating1Clicked(clickListener, data, it) }
        binding.ratingLayout.ivRating2.setOnClickListener { onRating2Clicked(clickListener, data, it) }
        binding.ratingLayout.ivRating3.setOnClickListener { onRating3Clicked(clickListener, data, it) }
        binding.ratingLayout.ivRating4.setOnClickListener { onRating4Clicked(clickListener, data, it) }
        binding.ratingLayout.ivRating5.setOnClickListener { onRating5Clicked(clickListener, data, it) }
    }

    private fun setRatingsView(data: KusUIChatSatisfaction) {
        // With no scale or no option count, five options are assumed. Icons 1 and 5 are never
        // hidden here; for 2 options only 1 and 5 show, for 3 options 1, 3 and 5 show, and for 5
        // options all five show.
        val ratingOptions = data.scale?.options ?: 5
        binding.ratingLayout.ivRating3.visibility = if (ratingOptions > 2) View.VISIBLE else View.GONE
        binding.ratingLayout.ivRating2.visibility = if (ratingOptions > 4) View.VISIBLE else View.GONE
        binding.ratingLayout.ivRating4.visibility = if (ratingOptions > 4) View.VISIBLE else View.GONE

        val ratingType = data.scale?.type ?: KusSatisfactionScaleType.EMOJI
        // A missing rating becomes 0, which matches no position from 1 to 5, so every icon is
        // drawn grey.
        val actualRating = data.rating ?: 0
        binding.ratingLayout.ivRating1.setImageDrawable(getRatingDrawable(ratingType, 1, actualRating))
        binding.ratingLayout.ivRating2.setImageDrawable(getRatingDrawable(ratingType, 2, actualRating))
        binding.ratingLayout.ivRating3.setImageDrawable(getRatingDrawable(ratingType, 3, actualRating))
        binding.ratingLayout.ivRating4.setImageDrawable(getRatingDrawable(ratingType, 4, actualRating))
        binding.ratingLayout.ivRating5.setImageDrawable(getRatingDrawable(ratingType, 5, actualRating))
    }

    fun bind(data: KusUIChatSatisfaction, clickListener: SatisfactionRatingItemListener) {
        binding.tvIntroduction.text = data.introduction
        binding.tvRatingPrompt.text = data.ratingPrompt
        binding.tvHighLabel.text = data.scale?.labelHigh
        binding.tvLowLabel.text = data.scale?.labelLow

        val lockedAt = data.lockedAt
        // The form is locked only when lockedAt is a positive epoch-millisecond time already in
        // the past; null, 0 or a future time leave it open.
        val isFormLocked = lockedAt != null && lockedAt > 0 && lockedAt < Date().time
        // The button needs both a follow-up question and a rating above 0; its title offers
        // viewing on a locked form and changing otherwise.
        if (data.hasFollowupQuestion && (data.rating ?: 0) > 0) {
            val changeFeedbackButtonTitle = if (isFormLocked) {
                KusFileUtil.context.getString(R.string.kus_view_feedback)
            } else {
                KusFileUtil.context.getString(R.string.kus_change_feedback)
            }
            binding.btnChangeFeedback.text = changeFeedbackButtonTitle
            binding.divider.show()
            binding.btnChangeFeedback.show()
            // isFormLocked is captured at bind time, so the listener keeps reporting that value
            // until the item is bound again.
            binding.btnChangeFeedback.setOnClickListener { onChangeFeedbackClick(clickListener, data, isFormLocked, it) }
        } else {
            binding.btnChangeFeedback.remove()
            binding.divider.remove()
        }

        setRatingsView(data)

        if (!isFormLocked) {
            setRatingsClickListener(clickListener, data)
        } else {
            binding.ratingLayout.ivRating1.setOnClickListener(null)
            binding.ratingLayout.ivRating2.setOnClickListener(null)
            binding.ratingLayout.ivRating3.setOnClickListener(null)
            binding.ratingLayout.ivRating4.setOnClickListener(null)
            binding.ratingLayout.ivRating5.setOnClickListener(null)
        }

        if (data.user == null) {
            binding.agentAvatar.hide()
        } else {
            binding.agentAvatar.show()
            binding.agentAvatar.setAvatarView(data.user?.displayName, data.user?.avatarUrl)
        }

        val createdAt = data.createdAt
        if (createdAt == null) {
            binding.tvTimestamp.remove()
        } else {
            binding.tvTimestamp.show()
            binding.tvTimestamp.text = createdAt.asMessageTimestampText(itemView.context)
        }
    }

    companion object {
        /**
         * Each handler maps one icon to a fixed rating, ivRating1 to 1 through ivRating5 to 5,
         * independent of how many options the scale has.
         */
        private fun onRating1Clicked(clickListener: SatisfactionRatingItemListener,data: KusUIChatSatisfaction,it: View) { clickListener.onRatingClicked(1, data) }
        private fun onRating2Clicked(clickListener: SatisfactionRatingItemListener,data: KusUIChatSatisfaction,it: View) { clickListener.onRatingClicked(2, data) }
        private fun onRating3Clicked(clickListener: SatisfactionRatingItemListener,data: KusUIChatSatisfaction,it: View) { clickListener.onRatingClicked(3, data) }
        private fun onRating4Clicked(clickListener: SatisfactionRatingItemListener,data: KusUIChatSatisfaction,it: View) { clickListener.onRatingClicked(4, data) }
        private fun onRating5Clicked(clickListener: SatisfactionRatingItemListener,data: KusUIChatSatisfaction,it: View) { clickListener.onRatingClicked(5, data) }
        private fun onChangeFeedbackClick(clickListener: SatisfactionRatingItemListener, data: KusUIChatSatisfaction, isFormLocked: Boolean, it: View) { clickListener.changeFeedbackClicked(data, isFormLocked) }

        fun from(parent: ViewGroup): KusChatSatisfactionItemViewHolder {
            // Inflated with attachToRoot false because RecyclerView attaches the item view itself.
            val binding = KusItemChatSatisfactionFormBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return KusChatSatisfactionItemViewHolder(binding)
        }
    }
}
