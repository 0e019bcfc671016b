/*
 * Fetches and stores the conversation only when its id passes isValidConversationId; otherwise
 * nothing changes.
 */
package com.dranebex.ui.repository

internal suspend fun KusUiChatMessageRepositoryImpl.loadCurrentConversation(conversationId: String) {
    if (isValidConversationId(conversationId)) {
        val result = chatProvider.getConversation(conversationId = conversationId)
        updateCurrentConversation(result)
    }
}
