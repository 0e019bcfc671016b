/*
 * Feeds the chat's typing indicator: once the conversation has loaded, the repository's
 * agent-typing stream for its id, mapped to the UI model, becomes this LiveData's source.
 */
package com.dranebex.ui.ui.chat

import androidx.lifecycle.LiveData
import androidx.lifecycle.LiveDataScope
import androidx.lifecycle.map
import com.dranebex.core.models.KusResult
import com.dranebex.core.models.chat.KusConversation

internal suspend fun LiveDataScope<Any?>.emitTypingIndicator(
    viewModel: KusChatViewModel,
    result: KusResult<KusConversation>
) {
    // A failed or unloaded conversation emits nothing, so the indicator stays empty.
    if (result is KusResult.Success) {
        val typingIndicator: LiveData<Any?> =
            viewModel.chatMessageRepository.observeAgentTypingIndicator(
                result.data.id
            ).map(KusChatViewModelTypingIndicatorMap1<Any?, Any?>()::apply)
        emitSource(typingIndicator)
    }
}
