/*
 * Feeds the repository's current conversation LiveData into the caller's scope, cast to fit its
 * Any? type.
 */
package com.dranebex.ui.ui.chat

import androidx.lifecycle.LiveData
import androidx.lifecycle.LiveDataScope

internal suspend fun KusChatViewModel.observeConversation(scope: LiveDataScope<Any?>) {
  @Suppress("UNCHECKED_CAST")
  scope.emitSource(chatMessageRepository.currentConversationLiveData as LiveData<Any?>)
}
