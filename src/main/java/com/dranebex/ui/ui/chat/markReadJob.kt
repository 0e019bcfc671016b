/*
 * Marks a conversation's new messages as read, passing the name of its first conversation-type
 * channel (null if none) and whether the fragment was destroyed or paused.
 */
package com.dranebex.ui.ui.chat

import com.dranebex.core.models.KusResult
import com.dranebex.core.models.chat.KusChannelType
import com.dranebex.core.models.chat.KusConversation

internal suspend fun KusChatViewModel.markReadJob(
    currentConversation: KusResult<KusConversation>,
    fragmentDestroyedOrPaused: Boolean,
) {
    // Callers must pass a Success: any other result makes this cast throw.
    currentConversation as KusResult.Success

    val channelName = currentConversation.dataOrNull
        ?.channelInfo
        ?.data
        ?.channels
        ?.firstOrNull {
            it.type == KusChannelType.CONVERSATION.value
        }?.name

    chatMessageRepository.markNewMessagesRead(
                conversationId = currentConversation.data.id,
                channelName,
                fragmentDestroyedOrPaused)
}
