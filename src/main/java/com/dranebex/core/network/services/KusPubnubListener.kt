package com.dranebex.core.network.services

import com.dranebex.core.DranebexCore
import com.dranebex.core.listeners.KusListenerManagerImpl
import com.dranebex.core.models.KusResult
import com.dranebex.core.models.chat.AttachmentPreview
import com.dranebex.core.models.chat.KusChatMessageDirection
import com.dranebex.core.models.chat.KusTypingIndicator
import com.dranebex.core.models.chat.KusTypingStatus
import com.dranebex.core.models.chat.TextPreview
import com.dranebex.core.models.pubnub.KusPubnubMessageEventType
import com.dranebex.core.models.pubnub.asChatMessage
import com.dranebex.core.models.pubnub.asConversation
import com.dranebex.core.models.pubnub.asKusConversationMergeData
import com.dranebex.core.models.pubnub.asSatisfaction
import com.dranebex.core.models.pubnub.asSessionUpdateEvent
import com.dranebex.core.models.pubnub.asTypingStatus
import com.dranebex.core.models.pubnub.getMessageBrandId
import com.dranebex.core.models.pubnub.getMessageEvent
import com.dranebex.core.repository.KusChatSettingRepository
import com.dranebex.core.repository.KusTrackingTokenRepository
import com.dranebex.core.repository.chat.KusChatMessageRepository
import com.dranebex.core.repository.chat.KusConversationRepository
import com.dranebex.core.repository.chat.KusUserRepository
import com.dranebex.core.utils.log.KusLog
import com.dranebex.core.utils.log.Tags
import com.pubnub.api.PubNub
import com.pubnub.api.callbacks.SubscribeCallback
import com.pubnub.api.models.consumer.PNStatus
import com.pubnub.api.models.consumer.pubsub.PNMessageResult
import com.pubnub.api.models.consumer.pubsub.PNPresenceEventResult
import com.pubnub.api.models.consumer.pubsub.PNSignalResult
import com.pubnub.api.models.consumer.pubsub.message_actions.PNMessageActionResult
import com.pubnub.api.models.consumer.pubsub.objects.PNObjectEventResult
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Dranebex PubNub Listener
 *
 * Listener for messages and signals on Dranebex designated channels
 */
internal class KusPubnubListener(
    private val chatSettingsRepository: KusChatSettingRepository,
    internal val chatMessageRepository: KusChatMessageRepository,
    internal val conversationRepository: KusConversationRepository,
    internal val userRepository: KusUserRepository,
    private val trackingTokenRepository: KusTrackingTokenRepository,
    private val pubnubApi: KusPubnubApi,
    internal val listenerManager: KusListenerManagerImpl,

    private val defaultDispatcher: CoroutineDispatcher = Dispatchers.Default,
    private val job: Job = SupervisorJob(),
    private val scope: CoroutineScope = CoroutineScope(defaultDispatcher + job)
) : SubscribeCallback() {

    /**
     * A message is dropped only when the settings brand and the message brand are both present and
     * non-blank and they differ. Any missing side lets it through, e.g. settings "b1" with message
     * "b2" is dropped, but settings "b1" with no message brand is kept.
     */
    private suspend fun canProceedWithMsgBrand(pnMessageResult: PNMessageResult): Boolean {
        // If chat settings cannot be loaded, this is null and the message is processed.
        val chatSettings = chatSettingsRepository.getChatSettings().dataOrNull

        if (chatSettings?.showAllBrandsConversationHistory == true) {
            KusLog.kusLogDebug("${Tags.MSG_LISTENER} Message can be processed safely as 'showAllBrandsConversationHistory' is enabled in chat settings..")
            return true
        }

        val brandIdFromSetting: String? =
            chatSettings?.brandId()?.let {
                // A blank settings brand counts as no brand, so it cannot reject every branded
                // message.
                if (it.isBlank()) null else it
            }

        if (brandIdFromSetting == null) {
            KusLog.kusLogDebug("${Tags.MSG_LISTENER} Message can be processed safely as the settings brand is unavailable..")
            return true
        }

        val brandIdFromMessage = getMessageBrandId(pnMessageResult)

        if (brandIdFromMessage == null || brandIdFromMessage.isBlank()) {
            KusLog.kusLogDebug("${Tags.MSG_LISTENER} Message can be processed safely as it doesn't contain any brand information in the payload..")
            return true
        }

        return brandIdFromSetting == brandIdFromMessage
    }

    override fun message(pubnub: PubNub, pnMessageResult: PNMessageResult) {
        KusLog.kusLogDebug("Pubnub message callback : $pnMessageResult")

        try {
            val messageEvent = pnMessageResult.getMessageEvent()

            if (messageEvent == null) {
                KusLog.kusLogError("Unable to parse message event")
                return
            }

            // Only parsing runs on the callback thread. Exceptions thrown inside this block are
            // not caught by the surrounding try. They reach the scope, whose SupervisorJob keeps
            // one failed handler from cancelling the others.
            scope.launch(defaultDispatcher) {
                // The brand check is suspending, so it runs inside the coroutine and not before
                // the launch.
                if (!canProceedWithMsgBrand(pnMessageResult = pnMessageResult)) {
                    KusLog.kusLogInfo("${Tags.MSG_LISTENER} Message received from other brand, ignoring message..")
                    return@launch
                }

                when (messageEvent.name) {
                    KusPubnubMessageEventType.AGENT_MESSAGE_RECEIVED,
                    KusPubnubMessageEventType.USER_MESSAGE_RECEIVED ->
                        onMessageReceived(
                            pnMessageResult
                        )
                    KusPubnubMessageEventType.CONVERSATION_ENDED ->
                        onConversationEnded(
                            pnMessageResult
                        )
                    KusPubnubMessageEventType.CONVERSATION_DELETED ->
                        onConversationDeleted(
                            pnMessageResult
                        )
                    KusPubnubMessageEventType.SESSION_UPDATE ->
                        onSessionUpdate(
                            pnMessageResult
                        )
                    KusPubnubMessageEventType.CSAT ->
                        onSatisfactionEventReceived(
                            pnMessageResult
                        )
                    KusPubnubMessageEventType.ASSISTANT_ENDED ->
                        onAssistantEnded(
                            pnMessageResult
                        )
                    KusPubnubMessageEventType.CONVERSATION_MERGED ->
                        onConversationMerged(
                            pnMessageResult
                        )
                    KusPubnubMessageEventType.CUSTOMER_DELETED ->
                        onCustomerDeleted()
                    else -> KusLog.kusLogDebug("Unknown message event type : ${messageEvent.name}")
                }
            }

        } catch (error: Exception) {
            KusLog.kusLogError("Error while handling pubnub message event", error)
        }
    }

    override fun signal(pubnub: PubNub, pnSignalResult: PNSignalResult) {
        try {
            val status = pnSignalResult.asTypingStatus()

            // Only these three statuses are forwarded. Any other signal is ignored without a log.
            if (status == KusTypingStatus.USER_TYPING_STARTED ||
                status == KusTypingStatus.USER_AI_ASSISTANT_TYPING_STARTED ||
                status == KusTypingStatus.USER_TYPING_ENDED
            ) {
                scope.launch(defaultDispatcher) {
                    // The conversation id is the channel text before the first "-", e.g.
                    // "abc-chat" gives "abc". A channel with no "-" is used whole.
                    val conversationId = pnSignalResult.channel.split("-").first()
                    val userId = pnSignalResult.publisher

                    // A signal without a publisher cannot name who is typing, so it is dropped.
                    if (userId == null) return@launch

                    // If the user lookup fails, the indicator is still sent with a null user.
                    val user = userRepository.getUser(userId).dataOrNull

                    val event = KusTypingIndicator(
                        conversationId = conversationId,
                        userId = userId,
                        user = user,
                        status = status
                    )
                    listenerManager.onAgentIsTyping(conversationId = conversationId, typingIndicator = event)
                }
            }
        } catch (error: Exception) {
            KusLog.kusLogError("Error while handling pubnub signal event", error)
        }
    }

    override fun messageAction(pubnub: PubNub, pnMessageActionResult: PNMessageActionResult) {
        KusLog.kusLogDebug("Pubnub messageAction callback : $pnMessageActionResult")
    }

    override fun objects(pubnub: PubNub, objectEvent: PNObjectEventResult) {
        KusLog.kusLogDebug("Pubnub objects callback : $objectEvent")
    }

    override fun presence(pubnub: PubNub, pnPresenceEventResult: PNPresenceEventResult) {
        KusLog.kusLogDebug("Pubnub presence callback : $pnPresenceEventResult")
    }

    override fun status(pubnub: PubNub, pnStatus: PNStatus) {
        KusLog.kusLogDebug("Pubnub Status callback : ${pnStatus.category}")
    }

    private fun onAssistantEnded(pnMessageResult: PNMessageResult) {
        KusLog.kusLogDebug( "on assistant ended event received")
        val conversation = pnMessageResult.asConversation() ?: return

        scope.launch {
            val transformedConversation = conversationRepository.transformConversation(conversation)
            // The local copy is replaced before listeners are told, so a listener reading the
            // repository sees the new state.
            conversationRepository.addOrReplace(transformedConversation)

            listenerManager.onAssistantEnded(transformedConversation)
        }

    }

    private fun onConversationDeleted(pnMessageResult: PNMessageResult) {
        KusLog.kusLogDebug("on conversation ended event received")
        val conversation = pnMessageResult.asConversation() ?: return

        scope.launch {
            val transformedConversation = conversationRepository.transformConversation(conversation)
            // The flag is set before notifying, so listeners receive the conversation already
            // marked deleted.
            transformedConversation.deleted = true
            // Listeners are notified before the repository is updated.
            listenerManager.onConversationDeleted(transformedConversation)
            conversationRepository.markConversationDeleted(transformedConversation)
        }
    }

    private fun onConversationEnded(pnMessageResult: PNMessageResult) {
        KusLog.kusLogDebug("on conversation ended event received")
        val conversation = pnMessageResult.asConversation() ?: return

        scope.launch {
            val transformedConversation = conversationRepository.transformConversation(conversation)
            // Listeners are notified before the repository marks the conversation ended.
            listenerManager.onConversationEnded(transformedConversation)
            conversationRepository.markConversationEnded(transformedConversation)
        }
    }

    private fun onConversationMerged(pnMessageResult: PNMessageResult) {
        KusLog.kusLogDebug("on conversation merged event received")
        val data = pnMessageResult.asKusConversationMergeData() ?: return

        // Both ids are required. A payload missing either is ignored.
        val sourceConversationId = data.relationships?.source?.data?.id ?: return
        val targetConversationId = data.relationships?.target?.data?.id ?: return

        scope.launch {
            // Both conversations must already be known to the repository, otherwise nothing is
            // reported.
            val unmergedConversation = conversationRepository.getConversation(sourceConversationId).dataOrNull
                ?: return@launch
            val mergedToConversation = conversationRepository.getConversation(targetConversationId).dataOrNull
                ?: return@launch

            // mergedTo is set only on the object passed to listeners. It is not written back to
            // the repository here.
            unmergedConversation.mergedTo = targetConversationId

            listenerManager.onConversationMerged(
                unmergedConversation = unmergedConversation,
                mergedToConversation = mergedToConversation
            )
        }
    }

    private fun onCustomerDeleted() {
        scope.launch {
            // Listeners hear of the deletion before logout runs.
            listenerManager.onCustomerDeleted()
            try {
                DranebexCore.getInstance().logOut()
            } catch (error: Exception) {
                // Any failure from getInstance or logOut is swallowed and treated as "not
                // initialized".
                KusLog.kusLogDebug("Dranebex not initialized, no logout required")
            }
        }
    }

    private fun onCustomerMerged(customerId: String) {
        scope.launch {
            // The new customer id is stored before resubscribing, and listeners are told only
            // after that.
            trackingTokenRepository.setCustomerId(customerId)
            pubnubApi.initAndSubscribe()
            listenerManager.onCustomerMerged(customerId)
        }
    }

    private suspend fun onMessageReceived(pnMessageResult: PNMessageResult) = withContext(defaultDispatcher) {
            val conversationId = pnMessageResult.channel.split("-").first()
            // The conversation id comes from the channel prefix, as in signal.
            val pubnubMessage = pnMessageResult.asChatMessage() ?: return@withContext

            val message =
                when (val result = chatMessageRepository.transformMessage(conversationId, pubnubMessage)) {
                    is KusResult.Success -> result.data
                    else -> return@withContext
                }

            // A non-empty attachment list wins over the body. A message with neither gets the
            // preview "-".
            val preview = if (message.attachments?.isNotEmpty() == true) {
                AttachmentPreview(direction = message.direction, sentBy = message.sentByUser)
            } else {
                TextPreview(text = message.body ?: "-", sentBy = message.sentByUser)
            }

            listenerManager.onPreviewChanged(conversationId, preview)

            // Only agent messages raise the unread count. For user messages it stays null and the
            // stored count is left unchanged.
            val unreadMessageCount =
                if (message.direction == KusChatMessageDirection.AGENT) {
                    val currentCount = conversationRepository.incrementUnreadCountInMap(conversationId)
                    listenerManager.onUnreadCountChange(conversationId, unreadCount = currentCount)
                    currentCount
                } else {
                    null
                }

            // If the conversation is not stored locally, the listener events above have still
            // fired, but no state is saved.
            val conversationState = when (val getResult = conversationRepository.getConversation(conversationId)) {
                is KusResult.Success -> getResult.data
                else -> null
            }

            conversationState?.apply {
                preview.let { this.preview = it }

                unreadMessageCount?.let { this.unreadMessageCount = it }

                this.lastMessageAt = message.createdAt
                listenerManager.onConversationLastMessageAtChanged(conversationId, message.createdAt)

                // The users set is copied so it can be changed. onAgentJoined fires only the first
                // time a sender appears in the conversation.
                message.sentByUser?.let { user ->
                    val users = this.users?.toMutableSet() ?: mutableSetOf()
                    if (!users.contains(user)) {
                        listenerManager.onAgentJoined(conversationId, user)
                        users.add(user)
                        this.users = users
                    }
                }

                conversationRepository.addOrReplace(this)
            }

            // Handed on once the count and state above are kept, so that reading it on screen comes after.
            listenerManager.onChatMessageReceived(
                conversationId = conversationId,
                chatMessage = message
            )

            // Only agent messages are marked delivered, after local state is saved.
            if (message.direction == KusChatMessageDirection.AGENT) {
                chatMessageRepository.markAsDelivered(conversationId, listOf(message))
            }

    }

    private fun onSatisfactionEventReceived(pnMessageResult: PNMessageResult) {
        val conversationId = pnMessageResult.channel.split("-").first()
        val satisfaction = pnMessageResult.asSatisfaction() ?: return
        scope.launch {
            // Every CSAT event raises the unread count, with no direction check.
            val totalUnreadCount = conversationRepository.incrementUnreadCountInMap(conversationId = conversationId)
            listenerManager.onUnreadCountChange(
                conversationId = conversationId,
                unreadCount = totalUnreadCount
            )
            listenerManager.onSatisfactionEventReceived(
                conversationId = conversationId,
                satisfaction = satisfaction
            )
            // Without a form introduction, the preview falls back to "-", as for an empty message
            // body.
            val preview = TextPreview(satisfaction.form?.introduction ?: "-")
            listenerManager.onPreviewChanged(
                conversationId = conversationId,
                preview = preview
            )
        }
    }

    private fun onSessionUpdate(pnMessageResult: PNMessageResult) {
        val sessionUpdateEvent = pnMessageResult.asSessionUpdateEvent() ?: run {
            KusLog.kusLogError("Failed to parse session update message!")
            return
        }
        val changes = sessionUpdateEvent.data?.changes
        val lockedOperation = changes?.attributes?.lockedAt?.op

        // Removing lockedAt reopens the conversation. This returns early, so a customer change in
        // the same event is not handled.
        if (lockedOperation == "remove") {
            val conversationId = sessionUpdateEvent.conversationId
            if (!conversationId.isNullOrBlank()) {
                reopenConversation(conversationId)
            }
            return
        }

        // A non-blank new customer id in the relationship change starts the merge flow.
        val newCustomerId = changes?.relationships?.customer?.after?.data?.id

        if (!newCustomerId.isNullOrBlank()) {
            onCustomerMerged(newCustomerId)
        }
    }

    private fun reopenConversation(conversationId: String) {
        scope.launch {
            // Only a successful reopen is reported. Failures are ignored silently.
            when (val reopenResult = conversationRepository.reopenConversation(conversationId)) {
                is KusResult.Success -> listenerManager.onConversationUnended(reopenResult.data)
                else -> Unit
            }
        }
    }

    fun clear() {
        // After this, later launches on the scope are cancelled at once, so the listener cannot be
        // reused. A scope passed in from outside is cancelled as well.
        scope.cancel()
    }
}
