/*
 * Declares the callbacks for live chat events: conversation-level updates pass the conversation id
 * with the new value, while end, unend, delete, merge and assistant-end pass the whole
 * KusConversation.
 */
package com.dranebex.core.listeners

import com.dranebex.core.models.chat.KusChatMessage
import com.dranebex.core.models.chat.KusConversation
import com.dranebex.core.models.chat.KusConversationPreview
import com.dranebex.core.models.chat.KusSatisfaction
import com.dranebex.core.models.chat.KusTypingIndicator
import com.dranebex.core.models.chat.KusUser

/**
 * The live chat events. Each has an empty default, so a listener overrides only what it needs.
 */
interface KusChatListener {
    fun onChatMessageReceived(conversationId: String, chatMessage: KusChatMessage) {}
    fun onPreviewChanged(conversationId: String, preview: KusConversationPreview) {}
    fun onUnreadCountChange(conversationId: String, unreadCount: Int) {}
    /**
     * lastMessageAt may be null, so a handler must accept a cleared value.
     */
    fun onConversationLastMessageAtChanged(conversationId: String, lastMessageAt: Long?) {}
    fun onAgentJoined(conversationId: String, user: KusUser) {}
    fun onAgentIsTyping(conversationId: String, typingIndicator: KusTypingIndicator) {}
    fun onConversationEnded(conversation: KusConversation) {}
    fun onConversationUnended(conversation: KusConversation) {}
    fun onConversationDeleted(conversation: KusConversation) {}
    /**
     * Both conversations are passed: the one merged away and the one it now lives in.
     */
    fun onConversationMerged(unmergedConversation: KusConversation, mergedToConversation: KusConversation) {}
    fun onAssistantEnded(conversation: KusConversation) {}
    fun onSatisfactionEventReceived(conversationId: String, satisfaction: KusSatisfaction) {}
    /**
     * Customer-level events carry no conversation; onCustomerDeleted carries nothing at all.
     */
    fun onCustomerDeleted() {}
    fun onCustomerMerged(customerId: String) {}
}
