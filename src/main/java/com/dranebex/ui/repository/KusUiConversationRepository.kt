/*
 * Declares the conversation-list operations the chat message repository relies on. These cover
 * observing and fetching the list and keeping entries current with agents, merges, last message
 * time, preview and unread count. It also creates a conversation with its first message.
 */
package com.dranebex.ui.repository

import androidx.lifecycle.LiveData
import com.dranebex.core.models.KusResult
import com.dranebex.core.models.chat.KusChatMessage
import com.dranebex.core.models.chat.KusConversation
import com.dranebex.core.models.chat.KusConversationPreview
import com.dranebex.core.models.chat.KusKbLastDeflectionData
import com.dranebex.core.models.chat.KusMessageAction
import com.dranebex.core.models.chat.KusUploadAttachment
import com.dranebex.core.models.chat.KusUser

internal interface KusUiConversationRepository {

    fun observeConversations(): LiveData<KusResult<List<KusConversation>>>

    fun clear()

    suspend fun fetchConversations(isRefreshing: Boolean = false)

    suspend fun addOrReplace(conversation: KusConversation)

    suspend fun addAgent(conversationId: String, agent: KusUser): KusResult<KusConversation>

    suspend fun onConversationMerged(source: KusConversation, target: KusConversation)

    suspend fun updateLastMessageAt(conversationId: String, lastMessageAt: Long)

    suspend fun updatePreview(conversationId: String, preview: KusConversationPreview?)

    /**
     * Both halves of the returned pair are nullable. initialMessages are plain bodies here, which
     * the chat message repository maps from its initial messages.
     */
    suspend fun createConversation(
        title: String,
        messages: List<String>,
        attachments: List<KusUploadAttachment>,
        messageAction: KusMessageAction? = null,
        lastDeflectionData: KusKbLastDeflectionData? = null,
        attributes: Map<String, Any?>? = null,
        initialMessages: List<String>? = null,
        assistantId: String? = null,
    ): KusResult<Pair<KusConversation?, KusChatMessage?>>

    suspend fun updateUnreadCount(conversationId: String, unreadCount: Int)
}
