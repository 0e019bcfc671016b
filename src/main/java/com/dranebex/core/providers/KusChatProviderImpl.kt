/*
 * Implements the chat provider by passing most calls to a repository, the PubNub service or the
 * listener manager, and adds the steps that join them. Results travel as KusResult: when a step
 * fails, its KusResult.Error is cast and returned as it is, so the later steps don't run. The
 * brand id is read from the global DranebexCore.dranebexOptions at call time, and overrideBrand
 * rewrites it. logIn and logOut point the token, the cached data and PubNub at the new customer or
 * at none.
 */
package com.dranebex.core.providers

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.dranebex.core.DranebexCore
import com.dranebex.core.listeners.KusChatListener
import com.dranebex.core.listeners.KusListenerManagerImpl
import com.dranebex.core.models.KusChatAvailability
import com.dranebex.core.models.KusChatSetting
import com.dranebex.core.models.KusIdentifiedCustomer
import com.dranebex.core.models.KusResult
import com.dranebex.core.models.KusSchedule
import com.dranebex.core.models.chat.KusActiveAssistant
import com.dranebex.core.models.chat.KusAssistant
import com.dranebex.core.models.chat.KusChatMessage
import com.dranebex.core.models.chat.KusChatMessageDirection
import com.dranebex.core.models.chat.KusConversation
import com.dranebex.core.models.chat.KusCustomerDescribeAttributes
import com.dranebex.core.models.chat.KusKbLastDeflectionData
import com.dranebex.core.models.chat.KusMessageAction
import com.dranebex.core.models.chat.KusSatisfaction
import com.dranebex.core.models.chat.KusSatisfactionNetworkPostBody
import com.dranebex.core.models.chat.KusTypingStatus
import com.dranebex.core.models.chat.KusUploadAttachment
import com.dranebex.core.models.pubnub.KusPresenceEvent
import com.dranebex.core.network.services.KusPubnubApi
import com.dranebex.core.repository.KusChatSettingRepository
import com.dranebex.core.repository.KusTrackingTokenRepository
import com.dranebex.core.repository.chat.KusAssistantRepository
import com.dranebex.core.repository.chat.KusChatMessageRepository
import com.dranebex.core.repository.chat.KusConversationRepository
import com.dranebex.core.repository.chat.KusUserRepository
import com.dranebex.core.utils.log.KusLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The chat provider over the repositories, PubNub and the listener manager.
 */
internal class KusChatProviderImpl(
    private val chatSettingRepository: KusChatSettingRepository,
    private val trackingTokenRepository: KusTrackingTokenRepository,
    private val userRepository: KusUserRepository,
    private val conversationRepository: KusConversationRepository,
    private val chatMessageRepository: KusChatMessageRepository,
    private val assistantRepository: KusAssistantRepository,
    private val pubnubService: KusPubnubApi,
    private val listenerManager: KusListenerManagerImpl,
) : KusChatProvider {

    /**
     * Fetches the settings, makes sure of a tracking token and subscribes to PubNub; then counts the
     * unread messages and marks new agent messages delivered.
     */
    override suspend fun init(): KusResult<Boolean> {
        // Settings come first; if they fail, init returns before any token or PubNub work.
        val settings = chatSettingRepository.fetchChatSettings()
        if (settings is KusResult.Error) return settings
        // A token is fetched only when none is stored, and the result of that fetch is not checked
        // here.
        if (trackingTokenRepository.getToken() == null) trackingTokenRepository.fetchAndSaveTrackingToken()
        // The PubNub outcome becomes init's Success value, so Success(false) means the settings
        // loaded but PubNub did not subscribe.
        val subscribed = pubnubService.initAndSubscribe()
        // The unread counts and the delivery marks run after subscribing, and their results don't
        // change the returned value.
        conversationRepository.fetchUnreadCount()
        chatMessageRepository.markNewAgentMessagesDelivered()
        return KusResult.Success(subscribed)
    }

    /**
     * The identified customer's token replaces the current one, and PubNub follows that customer.
     */
    override suspend fun logIn(jwtToken: String): KusResult<KusIdentifiedCustomer> =
        userRepository.login(jwtToken).also { result ->
            if (result is KusResult.Success) {
                // The token is switched to the identified customer before the cache is cleared and
                // PubNub subscribes again, so the new subscription follows that customer; a failed
                // login changes nothing.
                trackingTokenRepository.updateTokenWithCustomer(result.data)
                conversationRepository.clear()
                pubnubService.initAndSubscribe()
            }
        }

    override suspend fun describeCustomer(describeAttributes: KusCustomerDescribeAttributes): KusResult<Boolean> =
        userRepository.describeCustomer(describeAttributes)

    /**
     * Attributes without a value are left out.
     */
    override suspend fun describeConversation(conversationId: String, customAttributes: Map<String, Any?>): KusResult<Boolean> =
        when (val result = conversationRepository.describeConversation(
            conversationId, customAttributes.filterValues { it != null }.mapValues { it.value!! }
        )) {
            is KusResult.Success -> KusResult.Success(true)
            else -> result as KusResult.Error
        }

    override suspend fun getChatSettings(): KusResult<KusChatSetting> = chatSettingRepository.getChatSettings()

    /**
     * copy keeps the other options; when the options are null they stay null, and the new brand
     * isn't stored.
     */
    override suspend fun overrideBrand(brandId: String): KusResult<KusChatSetting> {
        DranebexCore.dranebexOptions = DranebexCore.dranebexOptions?.copy(brandId = brandId)
        // Clearing the cached settings first makes the fetch below load the new brand's settings.
        chatSettingRepository.clear()
        return chatSettingRepository.fetchChatSettings()
    }

    override suspend fun overrideBusinessSchedule(scheduleId: String): KusResult<KusSchedule> =
        chatSettingRepository.fetchBusinessSchedule(scheduleId)

    override suspend fun overrideAssistant(assistantId: String): KusResult<KusAssistant> = assistantRepository.getAssistant(assistantId)

    /**
     * overrideAssistant looks an assistant up by id alone, while this call also passes the dialog
     * id.
     */
    override suspend fun changeActiveAssistant(activeAssistant: KusActiveAssistant): KusResult<KusAssistant> =
        assistantRepository.fetchAssistant(activeAssistant.assistantId, activeAssistant.dialogId)

    override suspend fun isChatAvailable(): KusResult<KusChatAvailability> = chatSettingRepository.isChatAvailable()

    /**
     * Creates the conversation, then sends each message in it, the attachments with the first.
     * Gives the conversation and the last message sent.
     */
    override suspend fun createConversation(
        title: String?,
        messages: List<String?>,
        attachments: List<KusUploadAttachment>,
        messageAction: KusMessageAction?,
        lastDeflectionData: KusKbLastDeflectionData?,
        attributes: Map<String, Any?>?,
        initialAgentMessages: List<String>?,
        assistantId: String?
    ): KusResult<Pair<*, *>> {
        // Null message slots are dropped, and the title falls back to the first remaining text, or
        // to empty. E.g. messages [null, "Hi"] with no title gives the title "Hi".
        val texts = messages.filterNotNull()
        // Null attribute values are removed because the request map can't hold null; a failed
        // create returns its error before any message is sent.
        val conversation = when (val created = conversationRepository.createConversation(
            title = title ?: texts.firstOrNull().orEmpty(),
            assistant = assistantId,
            brandId = DranebexCore.dranebexOptions?.brandId,
            attributes = attributes.orEmpty().filterValues { it != null }.mapValues { it.value!! }
        )) {
            is KusResult.Success -> created.data
            else -> return created as KusResult.Error
        }
        // With no texts, one empty message is still sent, so the attachments and first-message
        // data go out once. Only index 0 carries the attachments, the initial agent messages and
        // isFirstMessage. E.g. texts ["a","b"] sends "a" with the attachments, then "b" with none;
        // each message gets its own default action.
        val sent = texts.ifEmpty { listOf("") }.mapIndexed { index, text ->
            val result = sendMessageWithAttachments(
                body = text,
                messageAction = messageAction ?: KusMessageAction(text, text),
                attachments = if (index == 0) attachments else emptyList(),
                conversationId = conversation.id,
                isFirstMessage = index == 0,
                lastDeflectionData = lastDeflectionData,
                initialAgentMessages = if (index == 0) initialAgentMessages else null,
                assistantId = assistantId
            )
            // This return leaves createConversation itself: the first failed send stops the loop
            // and gives its error, while the conversation already exists and earlier messages stay
            // sent.
            when (result) {
                is KusResult.Success -> result.data
                else -> return result as KusResult.Error
            }
        }
        // sent holds at least one message, so last() can't throw.
        return KusResult.Success(Pair(conversation, sent.last()))
    }

    override suspend fun fetchChatMessages(conversationId: String, page: Int, pageSize: Int, startTimeToken: Long?): KusResult<List<Any>> =
        chatMessageRepository.fetchChatMessages(conversationId, page, pageSize, startTimeToken)

    /**
     * The assistant's opening messages, as agent messages.
     */
    override suspend fun getInitialMessages(assistantId: String?): KusResult<List<KusChatMessage?>> {
        // With no assistant there are no opening messages and no network call.
        if (assistantId == null) return KusResult.Success(emptyList())
        // Ids are built here from the assistant id and the index, e.g. initial-abc-0 and
        // initial-abc-1, so repeated calls give the same ids; the server does not make them.
        return when (val assistant = assistantRepository.getAssistant(assistantId)) {
            is KusResult.Success -> KusResult.Success(assistant.data.initialMessages.orEmpty().mapIndexed { index, text ->
                KusChatMessage(id = "initial-$assistantId-$index", body = text, direction = KusChatMessageDirection.AGENT)
            })
            else -> assistant as KusResult.Error
        }
    }

    /**
     * A missing brand id becomes an empty string here, whereas createConversation passes null.
     */
    override suspend fun fetchConversations(page: Int, pageSize: Int): KusResult<List<KusConversation>> =
        conversationRepository.fetchConversations(page, pageSize, DranebexCore.dranebexOptions?.brandId.orEmpty())

    override suspend fun fetchConversation(conversationId: String): KusResult<KusConversation> =
        conversationRepository.fetchConversation(conversationId)

    override suspend fun getConversation(conversationId: String): KusResult<KusConversation> =
        conversationRepository.getConversation(conversationId)

    override suspend fun endConversation(conversationId: String): KusResult<KusConversation> =
        conversationRepository.endConversation(conversationId)

    override suspend fun submitSatisfactionForm(
        conversationSatisfactionId: String,
        response: KusSatisfactionNetworkPostBody,
        conversationId: String
    ): KusResult<KusSatisfaction?> = conversationRepository.submitSatisfactionForm(conversationSatisfactionId, response, conversationId)

    /**
     * Each emitted value is copied into a new List before it reaches the observers.
     */
    override fun observeActiveConversationIds(): LiveData<List<String>> =
        MediatorLiveData<List<String>>().apply {
            addSource(conversationRepository.observeActiveConversationIds()) { value = it.toList() }
        }

    /**
     * The repository keeps the counts per key, and their sum is the total, e.g. {a=2, b=3} gives
     * 5.
     */
    override fun observeUnreadCount(): LiveData<Int> = MediatorLiveData<Int>().apply {
        addSource(conversationRepository.observeUnreadCount()) { value = it.values.sum() }
    }

    override suspend fun sendArticlesClicked(conversationId: String, articleDeflection: KusKbLastDeflectionData): KusResult<Boolean> =
        assistantRepository.putAssistantKbDeflections(conversationId, articleDeflection)

    override fun sendPresenceActivity(presence: KusPresenceEvent) = pubnubService.sendPresenceActivity(presence)

    /**
     * Always gives Success(true), whatever the service does with the channel.
     */
    override suspend fun subscribeToTypingStatus(sharedChannel: String): KusResult<Boolean> {
        pubnubService.subscribeChannel(sharedChannel)
        return KusResult.Success(true)
    }

    /**
     * Always gives Success(true), in the same way as subscribing.
     */
    override suspend fun unsubscribeFromTypingStatus(sharedChannel: String): KusResult<Boolean> {
        pubnubService.unsubscribeChannel(sharedChannel)
        return KusResult.Success(true)
    }

    override suspend fun sendTypingStatus(conversationId: String, typingStatus: KusTypingStatus): KusResult<Boolean> =
        chatMessageRepository.sendTypingStatus(conversationId, typingStatus)

    /**
     * Uploads the attachments, then posts the message: to the assistant when there is one, else to
     * the conversation.
     */
    override suspend fun sendMessageWithAttachments(
        body: String,
        messageAction: KusMessageAction,
        attachments: List<KusUploadAttachment>,
        conversationId: String,
        isFirstMessage: Boolean,
        lastDeflectionData: KusKbLastDeflectionData?,
        initialAgentMessages: List<String>?,
        assistantId: String?
    ): KusResult<KusChatMessage> {
        // Attachments are uploaded before the message; if an upload fails, its error is returned
        // and no message is posted.
        val uploaded = when (val result = chatMessageRepository.uploadAttachments(attachments)) {
            is KusResult.Success -> result.data
            else -> return result as KusResult.Error
        }
        // With an assistant id, the full action and the first-message flag go to the assistant
        // post. Otherwise only messageAction.value and the initial agent messages go to the
        // conversation post.
        return if (assistantId != null) {
            assistantRepository.postAssistantMessage(
                body, messageAction, conversationId, assistantId, isFirstMessage, lastDeflectionData, uploaded
            )
        } else {
            chatMessageRepository.sendMessageWithAttachment(
                body, messageAction.value, lastDeflectionData, uploaded, conversationId, initialAgentMessages
            )
        }
    }

    /** The listeners hear that the conversation has no unread messages left. */
    override suspend fun markRead(conversationId: String, messageIds: List<String>, satisfactionId: String) {
        // The listeners hear a count of zero right after the repository call, which returns
        // nothing here to check.
        conversationRepository.markRead(conversationId, messageIds, satisfactionId)
        listenerManager.onUnreadCountChange(conversationId, 0)
    }

    override suspend fun getHistoricChatMessages(conversationId: String, page: Int, pageSize: Int): KusResult<List<Any>?> =
        chatMessageRepository.fetchHistoricChatMessages(conversationId, page, pageSize)

    override suspend fun getChatMessagesBeforeTimestamp(conversationId: String, timeStamp: Long?, pageSize: Int): KusResult<List<Any>> =
        chatMessageRepository.fetchChatMessagesBeforeTimestamp(conversationId, timeStamp, pageSize)

    /**
     * A null result from PubNub becomes an empty map.
     */
    override suspend fun getTimeTokenMap(channelNames: List<String>): Map<String, Long> =
        pubnubService.getLastReadTimestamp(channelNames).orEmpty()

    /**
     * Takes this device off the customer's pushes while the token still names the customer, then
     * forgets the customer: token, PubNub, cached conversations, messages, users and assistants.
     */
    override fun logOut() {
        // Runs in its own IO scope, so logOut returns at once and the clearing finishes later;
        // callers can't wait for it.
        CoroutineScope(Dispatchers.IO).launch {
            // The result of deregistering is only logged.
            KusLog.kusLogDebug("Logging out: ${pubnubService.deregisterDeviceForPushNotifications()}")
            // PubNub is reset before the token is cleared; the caches are cleared after that.
            pubnubService.resetPubnub()
            trackingTokenRepository.clear()
            conversationRepository.clear()
            chatMessageRepository.clear()
            userRepository.clear()
            assistantRepository.clear()
        }
    }

    /**
     * Listeners are registered with the same listener manager that markRead tells about unread
     * counts.
     */
    override fun addChatListener(listener: KusChatListener) = listenerManager.addListener(listener)

    override fun removeChatListener(listener: KusChatListener) = listenerManager.removeListener(listener)

    override fun removeAllListeners() = listenerManager.removeAllListeners()
}
