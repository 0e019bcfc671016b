package com.dranebex.core.repository.chat

import com.dranebex.core.exception.KusApplicationException
import com.dranebex.core.models.KusResult
import com.dranebex.core.models.chat.KusChannelType
import com.dranebex.core.models.chat.KusConversation
import com.dranebex.core.utils.log.KusLog

/**
 * Looks up the conversation first to find its chat channel, then loads that channel's history,
 * passing startTimeToken through unchanged.
 */
internal suspend fun KusChatMessageRepositoryImpl.fetchChatMessages(
    conversationId: String,
    startTimeToken: Long?,
): KusResult<List<Any>> {
    try {
        KusLog.kusLogDebug("Fetching Chat Messages for conversation id $conversationId")
        val result = conversationRepository.getConversation(conversationId)
        if (result !is KusResult.Success) {
            val errorMsg =
                "Error while fetching chat messages. Conversation with id $conversationId not found"
            KusLog.kusLogError(errorMsg)
            return KusResult.Error(KusApplicationException(errorMsg))
        }
        val conversation = (result.data as KusConversation)
        // Only the first channel of CONVERSATION type is used; if there is none, an error is
        // returned without logging.
        val channelName = conversation.channelInfo.data.channels.firstOrNull { channel ->
            channel.type == KusChannelType.CONVERSATION.value
        }?.name ?: return KusResult.Error(
            KusApplicationException("Error while fetching chat messages. Channel name not found in pubnub")
        )
        val chatHistoryResult = pubnubService.getChatHistory(
            channelName,
            startTimeToken,
        )

        // Only a successful history is sorted; a failed result is returned as it came.
        if (chatHistoryResult is KusResult.Success) {
            return sortAndReturnMessages(
                chatHistoryResult.data,
                conversationId
            )
        } else {
            return chatHistoryResult
        }
    } catch (e: Exception) {
        KusLog.kusLogError("Error while fetching chat messages", e)
        return KusResult.Error(e)
    }
}
