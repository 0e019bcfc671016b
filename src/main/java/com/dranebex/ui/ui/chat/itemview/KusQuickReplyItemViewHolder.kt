/*
 * Shows the offered quick replies as buttons inside the row's LinearLayout root, which from()
 * inflates and casts. A tap reports that button's action to the QuickReplyClickListener.
 */
package com.dranebex.ui.ui.chat.itemview

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.dranebex.core.models.chat.KusMessageAction
import com.dranebex.ui.R
import com.dranebex.ui.model.KusQuickReply
import com.dranebex.ui.model.QuickReplyClickListener

/**
 * The quick replies offered below the messages, one button each.
 */
internal class KusQuickReplyItemViewHolder private constructor(private val options: LinearLayout) :
    RecyclerView.ViewHolder(options) {

    fun bind(data: KusQuickReply, clickListener: QuickReplyClickListener) {
        // A recycled row keeps its old buttons, so they are cleared first.
        options.removeAllViews()
        // Null actions leave the row empty.
        data.actions.orEmpty().forEach { action ->
            options.addView(Button(options.context).apply {
                text = action.displayText
                // Each button captures its own action, so the report names the reply that was
                // tapped.
                setOnClickListener { onQuickReplyClick(clickListener, action, it) }
            })
        }
    }

    companion object {
        private fun onQuickReplyClick(clickListener: QuickReplyClickListener, data: KusMessageAction, it: View) {
            clickListener.quickReplySelected(data)
        }

        fun from(parent: ViewGroup) = KusQuickReplyItemViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.kus_item_quick_reply, parent, false) as LinearLayout
        )
    }
}
