/*
 * Declares the chat contract a UI layer works against: it exposes the current conversation and a
 * conversation's messages and agent typing state as LiveData, and offers operations to fetch, send
 * and create messages and conversations and to submit satisfaction ratings. Most operations are
 * suspend functions and must be called from a coroutine, while the observation and callback-style
 * methods are plain functions.
 */
package com.dranebex.ui.repository

import androidx.lifecycle.LiveData
import com.dranebex.core.models.KusInitialMessage
import com.dranebex.core.models.KusResult
import com.dranebex.core.models.chat.KusChatMessage
import com.dranebex.core.models.chat.KusConversation
import com.dranebex.core.models.chat.KusKbLastDeflectionData
import com.dranebex.core.models.chat.KusMessageAction
import com.dranebex.core.models.chat.KusSatisfaction
import com.dranebex.core.models.chat.KusTypingIndicator
import com.dranebex.core.models.chat.KusUploadAttachment
import com.dranebex.core.models.chat.KusUser
import com.dranebex.ui.model.KusSplitChatMessage

interface KusUiChatMessageRepository {
    /**
     * Typed as read-only LiveData, so holders of this interface can observe the current
     * conversation but cannot set it through this property.
     */
    val currentConversationLiveData: LiveData<KusConversation>

    suspend fun updateIfCurrentConversation(conversation: KusConversation)

    /**
     * The LiveData is returned only after suspending, and its items are typed as Any, so observers
     * must check each element's type.
     */
    suspend fun observeChatMessages(conversationId: String): LiveData<KusResult<List<Any>>>

    suspend fun addOrIgnoreChatMessage(conversationId: String, chatMessage: KusChatMessage): Boolean

    /**
     * Returns nothing, so callers get no messages back from this call itself; isRefreshing
     * defaults to false.
     */
    suspend fun fetchChatMessages(conversationId: String, isRefreshing: Boolean = false)

    suspend fun getInitialMessages(assistantId: String? = null): List<KusSplitChatMessage>

    suspend fun onSatisfactionReceived(conversationId: String, satisfaction: KusSatisfaction): Boolean

    /**
     * Unlike observeChatMessages this does not suspend, and its LiveData value is nullable.
     */
    fun observeAgentTypingIndicator(conversationId: String): LiveData<Any?>

    fun updateAgentTyping(conversationId: String, typingIndicator: KusTypingIndicator)

    suspend fun fetchCurrentConversation(conversationId: String): KusResult<KusConversation>

    suspend fun setCurrentConversationFromId(conversationId: String)

    /**
     * Only title, messages and attachments are required; every other parameter defaults to null,
     * and success carries the conversation paired with a chat message.
     */
    suspend fun createConversation(
        title: String,
        messages: List<String>,
        attachments: List<KusUploadAttachment>,
        messageAction: KusMessageAction? = null,
        lastDeflectionData: KusKbLastDeflectionData? = null,
        attributes: Map<String, Any>? = null,
        initialMessages: List<KusInitialMessage>? = null,
        assistantId: String? = null,
    ): KusResult<Pair<KusConversation, KusChatMessage>>

    /**
     * Because the defaulted messageAction precedes the required attachments, callers that skip it
     * must pass later arguments by name.
     */
    suspend fun sendMessageWithAttachment(
        message: String,
        messageAction: KusMessageAction? = null,
        attachments: List<KusUploadAttachment>,
        conversationId: String,
        lastDeflectionData: KusKbLastDeflectionData? = null
    ): KusResult<KusChatMessage>

    suspend fun submitSatisfactionRating(
        conversationSatisfactionId: String,
        rating: Int,
        conversationId: String,
    ): KusResult<KusSatisfaction>

    fun isValidConversationId(id: String): Boolean

    suspend fun getOrgAsUser(): KusUser?

    fun onCustomerDeleted()

    fun onConversationMerged(source: KusConversation, target: KusConversation)

    /**
     * conversationChannelName may be passed as null.
     */
    suspend fun markNewMessagesRead(
        conversationId: String,
        conversationChannelName: String?,
        viewWasHidden: Boolean
    )

    fun clear()
}
