/*
 * Declares the internal contract for chat messages in a conversation: paging through messages,
 * delivery receipts, filling in messages, sending text with attachments, uploading files and
 * typing status. All members except markNewAgentMessagesDelivered and clear are suspend functions
 * returning a KusResult, so they are called from a coroutine and their success or failure is read
 * from the result.
 */
package com.dranebex.core.repository.chat

import com.dranebex.core.models.KusResult
import com.dranebex.core.models.chat.KusChatAttachment
import com.dranebex.core.models.chat.KusChatMessage
import com.dranebex.core.models.chat.KusKbLastDeflectionData
import com.dranebex.core.models.chat.KusTypingStatus
import com.dranebex.core.models.chat.KusUploadAttachment

internal interface KusChatMessageRepository {
    /**
     * startTimeToken defaults to null, so callers may omit it; the result is a List of Any, so
     * callers must type-check each element.
     */
    suspend fun fetchChatMessages(
        conversationId: String,
        page: Int,
        pageSize: Int,
        startTimeToken: Long? = null,
    ): KusResult<List<Any>>

    /**
     * Pages by a nullable timestamp instead of a page number.
     */
    suspend fun fetchChatMessagesBeforeTimestamp(
        conversationId: String,
        timestamp: Long?,
        pageSize: Int
    ) : KusResult<List<Any>>

    suspend fun fetchHistoricChatMessages(
        conversationId: String,
        page: Int,
        pageSize: Int
    ) : KusResult<List<Any>>

    suspend fun markAsDelivered(
        conversationId: String,
        messages: List<KusChatMessage>
    ): KusResult<Boolean>

    /**
     * A successful result carries the same message, filled in.
     */
    suspend fun transformMessage(
        conversationId: String,
        chatMessage: KusChatMessage
    ): KusResult<KusChatMessage>

    /**
     * conversationId comes after the content parameters here, unlike the other methods, so
     * positional callers must keep this order.
     */
    suspend fun sendMessageWithAttachment(
        message: String,
        payload: String,
        lastDeflectionData: KusKbLastDeflectionData?,
        attachments: List<KusChatAttachment>,
        conversationId: String,
        initialMessages: List<String>?
    ): KusResult<KusChatMessage>

    /**
     * Yields one KusResult for the whole list, not one per attachment.
     */
    suspend fun uploadAttachments(attachments: List<KusUploadAttachment>): KusResult<List<KusChatAttachment>>

    /**
     * Takes no conversation and returns no result, so callers cannot check its outcome.
     */
    suspend fun markNewAgentMessagesDelivered()

    suspend fun sendTypingStatus(
        conversationId: String,
        typingStatus: KusTypingStatus
    ): KusResult<Boolean>

    /**
     * The only member that does not suspend.
     */
    fun clear()
}
