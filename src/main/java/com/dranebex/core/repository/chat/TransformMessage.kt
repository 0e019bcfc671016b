package com.dranebex.core.repository.chat

import com.dranebex.core.models.KusResult
import com.dranebex.core.models.chat.KusChatMessage
import com.dranebex.core.utils.log.KusLog

internal suspend fun KusChatMessageRepositoryImpl.transformMessage(
    conversationId: String,
    source: KusChatMessage,
): KusResult<KusChatMessage> {
    return try {
        // Mutates and returns the same instance; a failure partway leaves earlier fields already
        // set.
        source.sentByUser = getSentByUser(source)
        // Attachments whose details come back null are dropped; null attachmentIds leaves
        // attachments null.
        source.attachments = source.attachmentIds?.mapNotNull { id ->
            fetchAttachmentDetails(source.id, id)
        }
        source.conversationId = conversationId
        KusResult.Success(source)
    } catch (e: Exception) {
        KusLog.kusLogError("Error while fetching other details for chat message", e)
        KusResult.Error(e)
    }
}
