package com.dranebex.core.repository.chat

import com.dranebex.core.exception.KusApplicationException
import com.dranebex.core.exception.KusConversationClosedException
import com.dranebex.core.models.KusResult
import com.dranebex.core.models.chat.KusChatAttachment
import com.dranebex.core.models.chat.KusChatMessage
import com.dranebex.core.models.chat.KusKbLastDeflectionData
import com.dranebex.core.utils.log.KusLog
import retrofit2.HttpException

internal suspend fun KusChatMessageRepositoryImpl.sendMessageWithAttachment(
    message: String?,
    attachments: List<KusChatAttachment>?,
    payload: String?,
    lastDeflectionData: KusKbLastDeflectionData?,
    conversationId: String,
    initialMessages: List<String>?,
): KusResult<KusChatMessage> {
    return try {
        // Blank text is accepted only with at least one attachment; this exception is caught below
        // and returned as an Error.
        if (message.isNullOrBlank() && attachments.isNullOrEmpty()) {
            throw KusApplicationException("Error sending chat message. Message and Attachment are both null")
        }
        // Only attachment ids are posted, not the attachment objects.
        val attachmentIds = attachments?.map { it.id }
        val posted = postMessage(
            message,
            payload,
            lastDeflectionData,
            attachmentIds,
            conversationId,
            initialMessages,
        )
        // The posted message is filled in with sender, attachments and conversation id before it
        // is returned.
        transformMessage(conversationId, posted)
    } catch (broken: HttpException) {
        // 423 means the conversation was already closed
        if (broken.code() == 423) {
            KusLog.kusLogError("Error while posting message, conversation is already closed", broken)
            // A distinct exception type lets callers tell a closed conversation apart; other HTTP
            // codes keep the original HttpException.
            KusResult.Error(KusConversationClosedException("Error while posting message, conversation is already closed"))
        } else {
            KusLog.kusLogError("Error while sending message", broken)
            KusResult.Error(broken)
        }
    } catch (e: Exception) {
        KusLog.kusLogError("Error while sending message", e)
        KusResult.Error(e)
    }
}
