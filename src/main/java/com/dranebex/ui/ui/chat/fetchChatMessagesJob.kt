package com.dranebex.ui.ui.chat

/**
 * Fetches the chat messages of the given conversation, or of the current one if none is given.
 */
internal suspend fun KusChatViewModel.fetchChatMessagesJob(
    conversationId: String?,
    isRefreshing: Boolean,
) {
    // A null or blank argument falls back to the current conversation id.
    val currentConversationId = if (conversationId.isNullOrBlank()) {
        _conversationId.value
    } else {
        conversationId
    }

    // Prevent multiple overlapping fetches
    val isFetchingMsgsBoolean = isFetchingMsgs.value ?: false
    if (isFetchingMsgsBoolean) {
        return
    }

    if (!currentConversationId.isNullOrBlank()) {
        isFetchingMsgs.value = true
        chatMessageRepository.fetchChatMessages(currentConversationId, isRefreshing)
    }

    // This runs whether or not a fetch happened, so the flag is cleared after every call that got
    // past the overlap check.
    isFetchingMsgs.value = false
}
