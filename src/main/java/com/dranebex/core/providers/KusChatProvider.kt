/*
 * Declares the internal contract for chat work: identifying and describing customers, reading and
 * overriding chat settings, creating conversations, and fetching, sending and marking messages. It
 * also covers typing and presence signals and satisfaction forms. Nearly every operation is a
 * suspend function that returns a KusResult wrapper, so callers run it from a coroutine and unwrap
 * the result. Two values are exposed as LiveData streams to observe, and listener registration is
 * handled apart from the suspend calls.
 */
package com.dranebex.core.providers

import androidx.lifecycle.LiveData

import com.dranebex.core.listeners.KusChatListener
import com.dranebex.core.models.KusChatAvailability
import com.dranebex.core.models.KusChatSetting
import com.dranebex.core.models.KusIdentifiedCustomer
import com.dranebex.core.models.KusResult
import com.dranebex.core.models.KusSchedule
import com.dranebex.core.models.chat.KusActiveAssistant
import com.dranebex.core.models.chat.KusAssistant
import com.dranebex.core.models.chat.KusChatMessage
import com.dranebex.core.models.chat.KusConversation
import com.dranebex.core.models.chat.KusCustomerDescribeAttributes
import com.dranebex.core.models.chat.KusKbLastDeflectionData
import com.dranebex.core.models.chat.KusMessageAction
import com.dranebex.core.models.chat.KusSatisfaction
import com.dranebex.core.models.chat.KusSatisfactionNetworkPostBody
import com.dranebex.core.models.chat.KusTypingStatus
import com.dranebex.core.models.chat.KusUploadAttachment
import com.dranebex.core.models.pubnub.KusPresenceEvent

internal interface KusChatProvider {

    suspend fun init(): KusResult<Boolean>

    suspend fun logIn(jwtToken: String): KusResult<KusIdentifiedCustomer>

    suspend fun describeCustomer(describeAttributes: KusCustomerDescribeAttributes): KusResult<Boolean>

    suspend fun describeConversation(
        conversationId: String,
        customAttributes: Map<String, Any?>
    ): KusResult<Boolean>

    suspend fun getChatSettings(): KusResult<KusChatSetting>

    suspend fun overrideBrand(brandId: String): KusResult<KusChatSetting>

    suspend fun overrideBusinessSchedule(scheduleId: String): KusResult<KusSchedule>

    suspend fun overrideAssistant(assistantId: String): KusResult<KusAssistant>

    suspend fun changeActiveAssistant(activeAssistant: KusActiveAssistant): KusResult<KusAssistant>

    suspend fun isChatAvailable(): KusResult<KusChatAvailability>

    /**
     * Only messages and attachments must be given; the rest default to null. The messages list may
     * itself hold nulls. The result is a star-projected Pair, so callers must check both element
     * types themselves.
     */
    suspend fun createConversation(
        title: String? = null,
        messages: List<String?>,
        attachments: List<KusUploadAttachment>,
        messageAction: KusMessageAction? = null,
        lastDeflectionData: KusKbLastDeflectionData? = null,
        attributes: Map<String, Any?>? = null,
        initialAgentMessages: List<String>? = null,
        assistantId: String? = null
    ): KusResult<Pair<*, *>>

    /**
     * Pages by page and pageSize, with an optional startTimeToken. Elements are typed Any, so each
     * item's type has to be checked before use.
     */
    suspend fun fetchChatMessages(
        conversationId: String,
        page: Int,
        pageSize: Int,
        startTimeToken: Long? = null
    ): KusResult<List<Any>>

    /**
     * assistantId defaults to null. Entries in the returned list may be null.
     */
    suspend fun getInitialMessages(
        assistantId: String? = null
    ): KusResult<List<KusChatMessage?>>

    suspend fun fetchConversations(
        page: Int,
        pageSize: Int
    ): KusResult<List<KusConversation>>

    suspend fun fetchConversation(conversationId: String): KusResult<KusConversation>

    suspend fun getConversation(conversationId: String): KusResult<KusConversation>

    suspend fun endConversation(conversationId: String): KusResult<KusConversation>

    suspend fun submitSatisfactionForm(
        conversationSatisfactionId: String,
        response: KusSatisfactionNetworkPostBody,
        conversationId: String
    ): KusResult<KusSatisfaction?>

    /**
     * Observed rather than polled: LiveData hands new values to active observers when they change.
     */
    fun observeActiveConversationIds(): LiveData<List<String>>

    fun observeUnreadCount(): LiveData<Int>

    suspend fun sendArticlesClicked(
        conversationId: String,
        articleDeflection: KusKbLastDeflectionData
    ): KusResult<Boolean>

    /**
     * This call is neither suspend nor result-returning, so a caller has nothing to await or
     * check.
     */
    fun sendPresenceActivity(presence: KusPresenceEvent)

    suspend fun subscribeToTypingStatus(sharedChannel: String): KusResult<Boolean>

    suspend fun unsubscribeFromTypingStatus(sharedChannel: String): KusResult<Boolean>

    suspend fun sendTypingStatus(
        conversationId: String,
        typingStatus: KusTypingStatus
    ): KusResult<Boolean>

    /**
     * Unlike createConversation, messageAction is required here. isFirstMessage defaults to false.
     */
    suspend fun sendMessageWithAttachments(
        body: String,
        messageAction: KusMessageAction,
        attachments: List<KusUploadAttachment>,
        conversationId: String,
        isFirstMessage: Boolean = false,
        lastDeflectionData: KusKbLastDeflectionData? = null,
        initialAgentMessages: List<String>? = null,
        assistantId: String? = null
    ): KusResult<KusChatMessage>

    /**
     * Returns no KusResult, so the caller cannot tell whether marking succeeded.
     */
    suspend fun markRead(
        conversationId: String,
        messageIds: List<String>,
        satisfactionId: String = ""
    )

    /**
     * The list inside the result is nullable, so a null list must be handled separately from an
     * empty one.
     */
    suspend fun getHistoricChatMessages(
        conversationId: String,
        page: Int,
        pageSize: Int
    ): KusResult<List<Any>?>

    /**
     * timeStamp is nullable, and pageSize limits how many items are requested.
     */
    suspend fun getChatMessagesBeforeTimestamp(
        conversationId: String,
        timeStamp: Long?,
        pageSize: Int
    ): KusResult<List<Any>>

    /**
     * Returns a plain Map keyed by String rather than a KusResult, so it has no failure case to
     * unwrap.
     */
    suspend fun getTimeTokenMap(
        channelNames: List<String>
    ): Map<String, Long>

    fun logOut()

    /**
     * Registration is separate from every suspend call above; removeAllListeners clears them in
     * one call.
     */
    fun addChatListener(listener: KusChatListener)
    fun removeChatListener(listener: KusChatListener)
    fun removeAllListeners()
}
