/*
 * Turns chat events into updates of the UI's conversation and message repositories, run as
 * coroutines on a background scope. Most handlers go through inOrder, so those updates share one
 * mutex and apply one at a time in arrival order. The typing handler and the message side of a
 * merge run directly on the calling thread instead. Ended, unended, deleted and assistant-ended
 * conversations share one path through onConversationChanged.
 */
package com.dranebex.ui.listeners

import android.content.Context
import com.dranebex.core.listeners.KusChatListener
import com.dranebex.core.models.chat.KusChatMessage
import com.dranebex.core.models.chat.KusChatMessageDirection
import com.dranebex.core.models.chat.KusConversation
import com.dranebex.core.models.chat.KusConversationPreview
import com.dranebex.core.models.chat.KusSatisfaction
import com.dranebex.core.models.chat.KusTypingIndicator
import com.dranebex.core.models.chat.KusUser
import com.dranebex.core.providers.KusChatProvider
import com.dranebex.ui.Dranebex
import com.dranebex.ui.repository.KusUiChatMessageRepository
import com.dranebex.ui.repository.KusUiConversationRepository
import com.dranebex.ui.utils.helpers.KusNotificationService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Keeps the UI's conversation list and open conversation up to date with the live chat events, and
 * tells the customer of an agent's message or a survey while the SDK's screen isn't showing.
 */
internal class KusChatListenerImpl(
    private val conversationRepository: KusUiConversationRepository,
    private val messageRepository: KusUiChatMessageRepository,
    private val provider: KusChatProvider,
    private val context: Context,
) : KusChatListener {
    /**
     * SupervisorJob keeps one failed update from cancelling the scope, so later events are still
     * applied. Dispatchers.Default keeps the updates off the main thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    /**
     * Shared by every inOrder update. UNDISPATCHED runs each coroutine on the caller's thread up
     * to its lock request, so requests queue in arrival order. The mutex then grants them first
     * come, first served; with a normal dispatch, two quick events could race for the lock.
     */
    private val order = Mutex()

    /** Applies the update after those of the events that came before it. */
    private fun inOrder(update: suspend () -> Unit) =
        scope.launch(start = CoroutineStart.UNDISPATCHED) { order.withLock { update() } }

    override fun onChatMessageReceived(conversationId: String, chatMessage: KusChatMessage) {
        inOrder {
            messageRepository.addOrIgnoreChatMessage(conversationId, chatMessage)
            // The message is stored first. A notification follows only for agent messages, and
            // only when Dranebex.isVisible() is false.
            if (chatMessage.direction == KusChatMessageDirection.AGENT && !Dranebex.isVisible()) {
                KusNotificationService.showInAppNotification(chatMessage, context)
            }
        }
    }

    override fun onPreviewChanged(conversationId: String, preview: KusConversationPreview) {
        inOrder { conversationRepository.updatePreview(conversationId, preview) }
    }

    override fun onUnreadCountChange(conversationId: String, unreadCount: Int) {
        inOrder { conversationRepository.updateUnreadCount(conversationId, unreadCount) }
    }

    override fun onConversationLastMessageAtChanged(conversationId: String, lastMessageAt: Long?) {
        // A null timestamp is dropped and nothing is queued.
        lastMessageAt ?: return
        inOrder { conversationRepository.updateLastMessageAt(conversationId, lastMessageAt) }
    }

    override fun onAgentJoined(conversationId: String, user: KusUser) {
        inOrder { conversationRepository.addAgent(conversationId, user) }
    }

    /**
     * Not queued: the typing state is set at once on the caller's thread and can overtake earlier
     * queued updates.
     */
    override fun onAgentIsTyping(conversationId: String, typingIndicator: KusTypingIndicator) =
        messageRepository.updateAgentTyping(conversationId, typingIndicator)

    /**
     * Both repositories change within one lock hold, so no other queued event is applied between
     * them.
     */
    private fun onConversationChanged(conversation: KusConversation) {
        inOrder {
            conversationRepository.addOrReplace(conversation)
            messageRepository.updateIfCurrentConversation(conversation)
        }
    }

    override fun onConversationEnded(conversation: KusConversation) = onConversationChanged(conversation)

    override fun onConversationUnended(conversation: KusConversation) = onConversationChanged(conversation)

    override fun onConversationDeleted(conversation: KusConversation) = onConversationChanged(conversation)

    override fun onAssistantEnded(conversation: KusConversation) = onConversationChanged(conversation)

    /**
     * The message repository hears of the merge at once, while the conversation list change waits
     * behind earlier queued updates.
     */
    override fun onConversationMerged(unmergedConversation: KusConversation, mergedToConversation: KusConversation) {
        messageRepository.onConversationMerged(unmergedConversation, mergedToConversation)
        inOrder { conversationRepository.onConversationMerged(unmergedConversation, mergedToConversation) }
    }

    override fun onSatisfactionEventReceived(conversationId: String, satisfaction: KusSatisfaction) {
        inOrder {
            messageRepository.onSatisfactionReceived(conversationId, satisfaction)
            if (!Dranebex.isVisible()) {
                // agent is null when dataOrNull or users is null or the list is empty. The lookup
                // runs while the lock is held, so later events wait for it.
                val agent = provider.getConversation(conversationId).dataOrNull?.users?.firstOrNull()
                KusNotificationService.showSatisfactionNotification(conversationId, agent, satisfaction, context)
            }
        }
    }

    /**
     * Messages are cleared before the list, in one lock hold and after every update queued
     * earlier.
     */
    override fun onCustomerDeleted() {
        inOrder {
            messageRepository.onCustomerDeleted()
            conversationRepository.clear()
        }
    }
}
