/*
 * When a conversation result succeeds and the conversation is not deleted, starts typing
 * indicators and feeds that conversation's message LiveData into the caller's scope.
 */
package com.dranebex.ui.ui.chat

import androidx.lifecycle.LiveData
import androidx.lifecycle.LiveDataScope
import com.dranebex.core.models.KusResult
import com.dranebex.core.models.chat.KusConversation

internal suspend fun KusChatViewModel.observeChatMessages(
  response: KusResult<KusConversation>,
  scope: LiveDataScope<Any?>
) {
  // Failed results and deleted conversations emit nothing and start no typing subscription.
  when {
    response !is KusResult.Success -> Unit
    response.data.isConversationDeleted -> Unit
    else -> {
      subscribeToTypingIndicators()
      @Suppress("UNCHECKED_CAST")
      scope.emitSource(chatMessageRepository.observeChatMessages(response.data.id) as LiveData<Any?>)
    }
  }
}
