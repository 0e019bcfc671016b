/*
 * Builds the navigation action that opens a conversation from the history screen.
 * actionOpenConversation wraps its five arguments in ActionOpenConversation, whose Bundle carries
 * them under fixed keys for the destination to read.
 */
package com.dranebex.ui.ui.chathistory

import android.os.Bundle
import androidx.navigation.NavDirections
import com.dranebex.core.models.KusInitialMessage
import com.dranebex.ui.R
import com.dranebex.ui.model.KusDescribeAttributes

/**
 * Only the companion is used; the private constructor prevents any instance.
 */
class KusChatHistoryFragmentDirections private constructor() {
    companion object {
        /**
         * Opens a conversation by its id, or a new one (no id) with what it starts with.
         */
        fun actionOpenConversation(
            describeAttributes: KusDescribeAttributes?,
            conversationId: String?,
            title: String?,
            defaultMessage: KusInitialMessage?,
            assistantId: String?
        ): NavDirections = ActionOpenConversation(describeAttributes, conversationId, title, defaultMessage, assistantId)
    }

    data class ActionOpenConversation(
        val describeAttributes: KusDescribeAttributes?,
        val conversationId: String?,
        val title: String?,
        val defaultMessage: KusInitialMessage?,
        val assistantId: String?
    ) : NavDirections {
        /**
         * Navigates through the action_open_conversation action id.
         */
        override val actionId: Int = R.id.action_open_conversation

        /**
         * A new Bundle is built on each read, and all five values are put, even when they are
         * null.
         */
        override val arguments: Bundle
            get() = Bundle().apply {
                // These key strings must match the argument names that the destination reads.
                putParcelable("describeAttributes", describeAttributes)
                putString("conversationId", conversationId)
                putString("title", title)
                putParcelable("defaultMessage", defaultMessage)
                putString("assistantId", assistantId)
            }
    }
}
