/*
 * Fetches chat assistants from the chat API, caches them by assistant id, and uses them to post
 * assistant messages and knowledge-base deflection updates. getAssistant serves from the cache and
 * falls back to fetchAssistant, which always calls the server and stores what it gets.
 * postAssistantMessage resolves the assistant through getAssistant before building the request
 * body. Network calls run on the injected dispatcher, and failures are returned as KusResult.Error
 * rather than thrown, except for the input check in postAssistantMessage.
 */
package com.dranebex.core.repository.chat

import com.dranebex.core.exception.KusApplicationException
import com.dranebex.core.exception.KusConversationClosedException
import com.dranebex.core.models.KusResult
import com.dranebex.core.models.chat.KusAssistant
import com.dranebex.core.models.chat.KusAssistantInitNetworkPostBody
import com.dranebex.core.models.chat.KusAssistantMessageNetworkPostBody
import com.dranebex.core.models.chat.KusChatAttachment
import com.dranebex.core.models.chat.KusChatMessage
import com.dranebex.core.models.chat.KusKbLastDeflectionData
import com.dranebex.core.models.chat.KusMessageAction
import com.dranebex.core.network.api.KusClientChatApi
import com.dranebex.core.utils.log.KusLog
import java.util.Collections
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import retrofit2.HttpException

internal class KusAssistantRepositoryImpl(
    val service: KusClientChatApi,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
) : KusAssistantRepository {

    private val assistantMapMutex = Mutex()
    /**
     * Reads in getAssistant and clear() do not take the mutex, so the synchronized map covers
     * them; the mutex only serializes writes.
     */
    private val assistantMap = Collections.synchronizedMap(mutableMapOf<String, KusAssistant>())

    /**
     * After clearing, the next getAssistant for any id goes back to the server.
     */
    override fun clear() = assistantMap.clear()

    /**
     * Skips the cache and overwrites any entry for assistantId on success; any Exception is logged
     * and wrapped instead of propagated.
     */
    override suspend fun fetchAssistant(assistantId: String, dialogId: String?): KusResult<KusAssistant> =
        withContext(ioDispatcher) {
            try {
                KusLog.kusLogDebug("Fetching Chat Assistant id $assistantId from server")
                val body = KusAssistantInitNetworkPostBody(assistantId = assistantId, dialogId = dialogId)
                val assistant = service.getAssistant(body)
                assistantMapMutex.withLock { assistantMap[assistantId] = assistant }
                KusResult.Success(assistant)
            } catch (exc: Exception) {
                KusLog.kusLogError("Error while fetching Chat Assistant from server", exc)
                KusResult.Error(exc)
            }
        }

    override suspend fun getAssistant(assistantId: String): KusResult<KusAssistant> {
        // Check the cache first
        assistantMap[assistantId]?.let { return KusResult.Success(it) }

        // A cache miss fetches with no dialog id, and the stored result lets later calls skip the
        // network.
        val result = fetchAssistant(assistantId = assistantId, dialogId = null)
        result.dataOrNull?.let { assistant ->
            assistantMapMutex.withLock { assistantMap[assistantId] = assistant }
        }
        return result
    }

    override suspend fun postAssistantMessage(
        body: String,
        messageAction: KusMessageAction?,
        conversationId: String,
        assistantId: String,
        isInitialMessage: Boolean,
        lastDeflectionData: KusKbLastDeflectionData?,
        attachments: List<KusChatAttachment>?,
    ): KusResult<KusChatMessage> {
        // Throws only when both values are missing; for example, body "hi" with an empty
        // conversationId passes this check.
        if (body.isBlank() && conversationId.isEmpty()) {
            throw KusApplicationException("Error sending assistant message. ConversationId or Message cannot be null or empty")
        }

        // An assistant that cannot be loaded becomes an Error result instead of an exception.
        val assistant = getAssistant(assistantId = assistantId).dataOrNull?.let { it } ?: return KusResult.Error(
            KusApplicationException("Error while sending message to Assistant - Assitant with id $assistantId not found"),
        )

        // Action display text replaces the typed body, and assistant, dialog, node and
        // initial-message fields are sent only on the initial message and are null otherwise.
        val postBody = KusAssistantMessageNetworkPostBody(
            body = messageAction?.displayText ?: body,
            assistantId = if (isInitialMessage) assistant.id else null,
            dialog = if (isInitialMessage) assistant.dialog else null,
            node = if (isInitialMessage) assistant.node else null,
            isFirstMessage = if (isInitialMessage) assistant.initialMessages else null,
            conversationId = conversationId,
            lastDeflectionData = lastDeflectionData,
            action = messageAction?.value,
            attachmentIds = attachments?.map { it.id },
        )
        return withContext(ioDispatcher) {
            try {
                val chatMessage = service.postAssistantMessage(postBody)
                // The server response gets the caller's attachment objects, while the request
                // carries only their ids.
                chatMessage.attachments = attachments

                KusResult.Success(chatMessage)
            } catch (exc: HttpException) {
                // HTTP 423 is mapped to KusConversationClosedException so callers can tell a
                // closed conversation apart from other HTTP failures.
                if (exc.code() == 423) {
                    val msg = "Error while sending message to Assistant, conversation is already closed"
                    KusLog.kusLogError(msg, exc)
                    KusResult.Error(KusConversationClosedException(msg))
                } else {
                    KusLog.kusLogError("Error while sending message to Assistant", exc)
                    KusResult.Error(exc)
                }
            } catch (exc: Exception) {
                KusLog.kusLogError("Error while sending message to Assistant", exc)
                KusResult.Error(exc)
            }
        }
    }

    override suspend fun putAssistantKbDeflections(
        conversationId: String,
        lastDeflectionData: KusKbLastDeflectionData?,
    ): KusResult<Boolean> {
        // When lastDeflectionData is null, no request is made and the result is still
        // Success(true).
        return lastDeflectionData?.let {
            withContext(ioDispatcher) {
                try {
                    service.putAssistantArticleDeflections(conversationId, lastDeflectionData)
                    return@withContext KusResult.Success(true)
                } catch (e: Exception) {
                    // Unlike the other methods, this failure is returned without being logged.
                    return@withContext KusResult.Error(e)
                }
            }
        } ?: KusResult.Success(true)
    }
}
