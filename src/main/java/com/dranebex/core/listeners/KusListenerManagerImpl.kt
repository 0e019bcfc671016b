/*
 * Fans each KusChatListener callback out to a thread-safe set of registered listeners. Callers
 * register with addListener and unregister with removeListener, then fire events on this object as
 * if it were one listener. Each override loops over the set with no filtering, so every registered
 * listener receives every event.
 */
package com.dranebex.core.listeners

import com.dranebex.core.models.chat.KusChatMessage
import com.dranebex.core.models.chat.KusConversation
import com.dranebex.core.models.chat.KusConversationPreview
import com.dranebex.core.models.chat.KusSatisfaction
import com.dranebex.core.models.chat.KusTypingIndicator
import com.dranebex.core.models.chat.KusUser
import java.util.concurrent.CopyOnWriteArraySet

/**
 * Hands every event on to each registered listener, in the order they were added.
 */
class KusListenerManagerImpl : KusChatListener {
    /**
     * CopyOnWriteArraySet keeps insertion order, ignores a listener already present (by equals),
     * and iterates a snapshot, so adding or removing during dispatch never throws
     * ConcurrentModificationException.
     */
    private val listeners = CopyOnWriteArraySet<KusChatListener>()

    /**
     * Adding the same listener twice leaves one entry, so it is notified once per event.
     */
    fun addListener(listener: KusChatListener) {
        listeners.add(listener)
    }

    /**
     * Removing a listener that was never added does nothing.
     */
    fun removeListener(listener: KusChatListener) {
        listeners.remove(listener)
    }

    /**
     * Clears every listener; events fired afterwards reach no one.
     */
    fun removeAllListeners() = listeners.clear()

    /**
     * Dispatch has no try/catch, so an exception from one listener propagates to the caller and
     * the listeners after it are not called for that event.
     */
    override fun onChatMessageReceived(conversationId: String, chatMessage: KusChatMessage) =
        listeners.forEach { it.onChatMessageReceived(conversationId, chatMessage) }

    override fun onPreviewChanged(conversationId: String, preview: KusConversationPreview) =
        listeners.forEach { it.onPreviewChanged(conversationId, preview) }

    override fun onUnreadCountChange(conversationId: String, unreadCount: Int) =
        listeners.forEach { it.onUnreadCountChange(conversationId, unreadCount) }

    override fun onConversationLastMessageAtChanged(conversationId: String, lastMessageAt: Long?) =
        listeners.forEach { it.onConversationLastMessageAtChanged(conversationId, lastMessageAt) }

    override fun onAgentJoined(conversationId: String, user: KusUser) = listeners.forEach { it.onAgentJoined(conversationId, user) }

    override fun onAgentIsTyping(conversationId: String, typingIndicator: KusTypingIndicator) =
        listeners.forEach { it.onAgentIsTyping(conversationId, typingIndicator) }

    override fun onConversationEnded(conversation: KusConversation) = listeners.forEach { it.onConversationEnded(conversation) }

    override fun onConversationUnended(conversation: KusConversation) = listeners.forEach { it.onConversationUnended(conversation) }

    override fun onConversationDeleted(conversation: KusConversation) = listeners.forEach { it.onConversationDeleted(conversation) }

    override fun onConversationMerged(unmergedConversation: KusConversation, mergedToConversation: KusConversation) =
        listeners.forEach { it.onConversationMerged(unmergedConversation, mergedToConversation) }

    override fun onAssistantEnded(conversation: KusConversation) = listeners.forEach { it.onAssistantEnded(conversation) }

    override fun onSatisfactionEventReceived(conversationId: String, satisfaction: KusSatisfaction) =
        listeners.forEach { it.onSatisfactionEventReceived(conversationId, satisfaction) }

    override fun onCustomerDeleted() = listeners.forEach { it.onCustomerDeleted() }

    override fun onCustomerMerged(customerId: String) = listeners.forEach { it.onCustomerMerged(customerId) }
}
