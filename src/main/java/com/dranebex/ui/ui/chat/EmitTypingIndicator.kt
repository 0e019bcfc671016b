package com.dranebex.ui.ui.chat

import androidx.lifecycle.LiveData
import androidx.lifecycle.LiveDataScope
import androidx.lifecycle.Transformations
import com.dranebex.core.models.KusResult
import com.dranebex.core.models.chat.KusConversation

internal suspend fun LiveDataScope<Any?>.emitTypingIndicator(
    viewModel: KusChatViewModel,
    result: KusResult<KusConversation>
) {
    // Only a successful result carries a conversation id to observe; on failure nothing is
    // emitted.
    if (result is KusResult.Success) {
        val typingIndicator: LiveData<Any?> =
            Transformations.map(
                viewModel.chatMessageRepository.observeAgentTypingIndicator(
                    result.data.id
                ),
                KusChatViewModelTypingIndicatorMap1()
            )
        // emitSource removes any source added by an earlier emitSource in this scope.
        emitSource(typingIndicator)
    }
}
