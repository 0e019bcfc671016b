package com.dranebex.ui.ui.chat

internal suspend fun KusChatViewModel.retryFetchConversation(conversationId: String?) {
    val currentConversationId = conversationId ?: conversation.value?.dataOrNull?.id
    // With no loaded conversation the deleted flag defaults to false, so the retry still fetches.
    val isConversationDeleted = conversation.value?.dataOrNull?.isConversationDeleted ?: false
    if (currentConversationId.isNullOrBlank() || isConversationDeleted) return

    val result = chatMessageRepository.fetchCurrentConversation(currentConversationId)
    // Messages are fetched even when the conversation fetch failed.
    fetchChatMessages(currentConversationId)
    val isClosed = result.dataOrNull?.isConversationClosed ?: false
    // Pending local messages can no longer be sent once the conversation is closed
    if (isClosed) {
        chatUiData.value?.localMessages?.let { deleteLocalMessages(it) }
    }
}
