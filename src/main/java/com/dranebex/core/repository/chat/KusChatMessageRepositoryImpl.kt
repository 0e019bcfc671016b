/*
 * Loads, sends and marks chat messages by combining the REST chat service, the pubnub service and
 * the conversation and user repositories. Each public call switches to the IO dispatcher. Most
 * calls first look up the conversation and return a KusResult.Error if that fails, then take a
 * pubnub channel name from its channel list by type. Fetched or posted messages pass through
 * transformMessage, which fills in the sending agent, attachment details and conversation id
 * before the results are sorted. Uploaded attachments are kept in a shared set so later transforms
 * can resolve them without a network call, and clear empties that set.
 */
package com.dranebex.core.repository.chat

import com.dranebex.core.exception.KusApplicationException
import com.dranebex.core.exception.KusConversationClosedException
import com.dranebex.core.models.KusResult
import com.dranebex.core.models.chat.KusChannelType
import com.dranebex.core.models.chat.KusChatAttachment
import com.dranebex.core.models.chat.KusChatAttachmentMeta
import com.dranebex.core.models.chat.KusChatAttachmentNetworkPostBody
import com.dranebex.core.models.chat.KusChatMessage
import com.dranebex.core.models.chat.KusChatMessageDirection
import com.dranebex.core.models.chat.KusChatMessageNetworkPostBody
import com.dranebex.core.models.chat.KusConversation
import com.dranebex.core.models.chat.KusInitialAgentMessage
import com.dranebex.core.models.chat.KusInitialMessageMeta
import com.dranebex.core.models.chat.KusInitialMessageTemplate
import com.dranebex.core.models.chat.KusKbLastDeflectionData
import com.dranebex.core.models.chat.KusSatisfaction
import com.dranebex.core.models.chat.KusTypingStatus
import com.dranebex.core.models.chat.KusUploadAttachment
import com.dranebex.core.models.chat.KusUser
import com.dranebex.core.network.api.KusClientChatApi
import com.dranebex.core.network.services.KusPubnubApi
import com.dranebex.core.utils.log.KusLog
import com.google.gson.internal.bind.util.ISO8601Utils
import com.squareup.moshi.Moshi
import java.util.Date
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.HttpException



/**
 * localAttachmentDetails is a mutable cache shared by the upload and transform paths. Every access
 * locks on the set itself, and each lock covers only the set operation, never a network call.
 * ioDispatcher defaults to Dispatchers.IO and can be replaced, for example in tests.
 */
internal class KusChatMessageRepositoryImpl(
    private val moshi: Moshi,
    private val service: KusClientChatApi,
    private val pubnubService: KusPubnubApi,
    private val conversationRepository: KusConversationRepository,
    private val userRepository: KusUserRepository,
    private var localAttachmentDetails: HashSet<KusChatAttachment> = hashSetOf(),
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
) : KusChatMessageRepository {
    override fun clear() {
        // Takes the same lock the upload and lookup paths use, so clearing cannot interleave with
        // an add or a search.
        synchronized(localAttachmentDetails) { localAttachmentDetails.clear() }
    }

    override suspend fun fetchChatMessages(
        conversationId: String,
        page: Int,
        pageSize: Int,
        startTimeToken: Long?
    ): KusResult<List<Any>> {
        return withContext(ioDispatcher) {
            // Reads from the pubnub history of the conversation's channel, starting at
            // startTimeToken, rather than from the REST history endpoints used below.
            fetchChatMessagesBody(conversationId, startTimeToken)
        }
    }

    override suspend fun fetchHistoricChatMessages(
        conversationId: String,
        page: Int,
        pageSize: Int
    ): KusResult<List<Any>> {
        return withContext(ioDispatcher) {
            try {
                // The conversation is only checked for existence here; its data is not used by
                // this method.
                if (conversationRepository.getConversation(conversationId) !is KusResult.Success) {
                    KusLog.kusLogError("Error while fetching chat messages. Conversation with id $conversationId not found")
                    return@withContext KusResult.Error(KusApplicationException("Error while fetching chat messages. Conversation with id $conversationId not found"))
                }
                val response =
                    service.getHistoricChatMessages(conversationId, page, pageSize)

                // The !! turns a missing response body into an exception, which the catch below
                // converts into a KusResult.Error.
                return@withContext sortAndReturnMessages(
                    response = response.data!!,
                    conversationId = conversationId
                )
            } catch (e: Exception) {
                KusLog.kusLogError("Error while fetching chat messages", e)
                return@withContext KusResult.Error(KusApplicationException("Error while fetching chat messages", e))
            }
        }
    }

    override  suspend fun fetchChatMessagesBeforeTimestamp(
        conversationId: String,
        timestamp: Long?,
        pageSize: Int
    ): KusResult<List<Any>> {
        return withContext(ioDispatcher) {
            try {
                if (conversationRepository.getConversation(conversationId) !is KusResult.Success) {
                    KusLog.kusLogError("Error while fetching chat messages. Conversation with id $conversationId not found")
                    return@withContext KusResult.Error(KusApplicationException("Error while fetching chat messages. Conversation with id $conversationId not found"))
                }
                // Date(Long) reads the value as milliseconds since the epoch, so 0 becomes
                // 1970-01-01T00:00:00Z. A null timestamp stays null and is passed to the service
                // as it is.
                val formattedTimestamp = timestamp
                    ?.let { Date(it) }
                    ?.let { date ->
                        ISO8601Utils.format(date)
                    }
                val response =
                    service.getChatMessagesBeforeTimestamp(
                        conversationId,
                        formattedTimestamp, pageSize
                    )

                return@withContext sortAndReturnMessages(
                    response = response.data!!,
                    conversationId = conversationId
                )
            } catch (e: Exception) {
                KusLog.kusLogError("Error while fetching chat messages", e)
                return@withContext KusResult.Error(KusApplicationException("Error while fetching chat messages", e))
            }
        }
    }

    override suspend fun sendMessageWithAttachment(
        message: String,
        payload: String,
        lastDeflectionData: KusKbLastDeflectionData?,
        attachments: List<KusChatAttachment>,
        conversationId: String,
        initialMessages: List<String>?
    ) = withContext(ioDispatcher) {
        sendMessageWithAttachmentBody(
            message,
            attachments,
            payload,
            lastDeflectionData,
            conversationId,
            initialMessages
        )
    }

    override suspend fun sendTypingStatus(
        conversationId: String,
        typingStatus: KusTypingStatus
    ): KusResult<Boolean> {
        return withContext(ioDispatcher) {
            try {
                // Unlike the other lookups, this one uses the SHARED_CONVERSATION channel, not the
                // CONVERSATION channel.
                val conversationResponse = conversationRepository.getConversation(conversationId)
                if (conversationResponse !is KusResult.Success) {
                    KusLog.kusLogError("Error while sending typing status. Conversation with id $conversationId does not exist")
                    return@withContext KusResult.Error(KusApplicationException("Error while sending typing status. Conversation with id $conversationId does not exist"))
                }

                val slackChannelName =
                    conversationResponse.data.channelInfo
                        .data
                        .channels
                        .find { it.type == KusChannelType.SHARED_CONVERSATION.value }?.name
                        ?: return@withContext KusResult.Error(KusApplicationException("Error while sending typing status. Channel name not found in pubnub"))

                return@withContext pubnubService.sendTypingStatus(
                    typingStatus,
                    slackChannelName
                )
            } catch (e: Exception) {
                KusLog.kusLogError("Error while sending typing status", e)
                return@withContext KusResult.Error(
                    KusApplicationException(
                        "Error while sending typing status ${e.localizedMessage}"
                    )
                )
            }
        }
    }

    override suspend fun transformMessage(
        conversationId: String,
        chatMessage: KusChatMessage
    ): KusResult<KusChatMessage> {
        return withContext(ioDispatcher) {
            // The conversation id is applied to the message by the body and is not checked against
            // the conversation repository.
            transformMessageBody(chatMessage, conversationId)
        }
    }

    override suspend fun uploadAttachments(attachments: List<KusUploadAttachment>) =
        withContext(ioDispatcher) {
            uploadAttachmentsBody(attachments)
        }

    override suspend fun markAsDelivered(
        conversationId: String,
        messages: List<KusChatMessage>
    ): KusResult<Boolean> {
        return withContext(ioDispatcher) {
            try {
                val conversationResponse = conversationRepository.getConversation(conversationId)
                if (conversationResponse !is KusResult.Success) {
                    KusLog.kusLogError("Error while marking message as delivered. Conversation with id $conversationId does not exist")
                    return@withContext KusResult.Error(KusApplicationException("Error while marking message as delivered. Conversation with id $conversationId does not exist"))
                }

                val slackChannelName =
                    conversationResponse.data.channelInfo.data.channels.find { it.type == KusChannelType.CONVERSATION.value }?.name
                        ?: return@withContext KusResult.Error(
                            KusApplicationException(
                                "Error while marking message as delivered. Channel name not found in pubnub"
                            )
                        )
                // The message ids are sent as one comma-separated string, so ids "a", "b" and "c"
                // become "a,b,c".
                val ids = messages.joinToString(",") { it.id }

                // The server is told first, then pubnub for every message that has a timetoken
                service.markAsDelivered(conversationId, ids)

                // This runs only if the server call did not throw. Messages without a pubnub
                // timetoken are skipped here but are still included in the server call.
                messages.forEach {
                    it.pubnubTimetoken?.let { pubnubTimetoken ->
                        pubnubService.markAsDelivered(
                            pubnubTimetoken.toLong(),
                            slackChannelName
                        )
                    }
                }

                return@withContext KusResult.Success(true)
            } catch (e: Exception) {
                KusLog.kusLogError("Error while marking message as delivered", e)
                return@withContext KusResult.Error(
                    KusApplicationException(
                        "Error while marking message as delivered ${e.localizedMessage}"
                    )
                )
            }
        }
    }

    override suspend fun markNewAgentMessagesDelivered() {
        withContext(ioDispatcher) {
            try {
                val batchSize = 10
                // If the channel list cannot be fetched, the method returns without marking
                // anything and without logging.
                val allChannelListResponse = pubnubService.fetchAllChannelList()

                if (allChannelListResponse !is KusResult.Success) {
                    return@withContext
                }

                allChannelListResponse.data.forEach { channel ->
                    pubnubService.fetchMessagesWithoutDeliveryAction(channel)?.let {
                        // The first element of the pair is passed to markAsDelivered as the
                        // conversation id, so it goes through the same conversation lookup. A null
                        // pair skips the channel.
                        val channelId = it.first
                        val messages = it.second.filterNotNull()

                        // Deliver in batches of batchSize messages
                        for (start in 0 until messages.size step batchSize) {
                            val end = (start + batchSize).coerceAtMost(messages.size)
                            markAsDelivered(channelId, messages.subList(start, end))
                        }
                    }
                }
            } catch (e: Exception) {
                // Any exception ends the whole pass, so channels later in the list are not
                // processed. The exception is only logged.
                KusLog.kusLogError("Error while marking message as delivered on init", e)
            }
        }
    }

    private suspend fun fetchAttachmentDetails(
        messageId: String,
        attachmentId: String
    ): KusChatAttachment? {
        return withContext(ioDispatcher) {
            try {
                // An attachment uploaded in this session is found here first, so its link still
                // points to the local file URI set during upload.
                synchronized(localAttachmentDetails) { localAttachmentDetails.firstOrNull { it.id == attachmentId } }?.let { localAttachment ->
                    return@withContext localAttachment
                }

                return@withContext service.getAttachmentDetails(messageId, attachmentId)
            } catch (e: Exception) {
                KusLog.kusLogError("Error while fetching chat attachment details", e)
                // Returning null lets transformMessageBody drop this attachment through mapNotNull
                // instead of failing the whole message.
                return@withContext null
            }
        }
    }

    private suspend fun getSentByUser(chatMessage: KusChatMessage) = withContext(ioDispatcher) {
        getSentByUserBody(chatMessage)
    }

    private suspend fun postMessage(
        message: String?,
        payload: String?,
        lastDeflectionData: KusKbLastDeflectionData? = null,
        attachmentIds: List<String>?,
        conversationId: String,
        initialMessages: List<String>? = null
    ): KusChatMessage {
        // Each plain text is wrapped into the nested template, meta and agent-message structure. A
        // null list stays null in the post body.
        val agentMessages =
            initialMessages?.map { text -> KusInitialAgentMessage(KusInitialMessageMeta(KusInitialMessageTemplate(text))) }
        val postBody = KusChatMessageNetworkPostBody(
            conversationId = conversationId,
            text = message,
            payloadText = payload,
            lastDeflectionData = lastDeflectionData,
            attachments = attachmentIds,
            initialAgentMessages = agentMessages
        )

        return withContext(ioDispatcher) { service.postChatMessage(postBody) }
    }

    private suspend fun sortAndReturnMessages(
        response: List<Any>,
        conversationId: String
    ): KusResult.Success<List<Any>> {
        val chatMessages = mutableListOf<KusChatMessage>()
        var satisfaction: KusSatisfaction? = null
        // Items that are neither messages nor satisfaction entries are ignored. If several
        // satisfaction entries are present, only the last one is kept.
        for (item in response) {
            if (item is KusChatMessage) {
                // A message whose transform yields no data is left out of the result instead of
                // failing the whole list.
                transformMessage(conversationId, item).dataOrNull?.let { chatMessages.add(it) }
            } else if (item is KusSatisfaction) {
                satisfaction = item
            }
        }
        // The sort is ascending by createdAt, and sortedBy keeps the original order of messages
        // with equal timestamps.
        val sortedMessages = chatMessages.sortedBy { it.createdAt }.toMutableList<Any>()
        // The satisfaction entry, if any, always goes after the sorted messages
        satisfaction?.let { sortedMessages.add(it) }
        return KusResult.Success(sortedMessages)
    }

    private suspend fun uploadAttachmentOnS3(
        attachment: KusUploadAttachment,
        uploadMeta: KusChatAttachmentMeta
    ) {
        withContext(ioDispatcher) {
            uploadAttachmentOnS3Body(uploadMeta, attachment)
        }
    }

    private suspend fun fetchChatMessagesBody(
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
            // The cast relies on the conversation repository returning a KusConversation in its
            // success data.
            val conversation = (result.data as KusConversation)
            val channelName = conversation.channelInfo.data.channels.firstOrNull { channel ->
                channel.type == KusChannelType.CONVERSATION.value
            }?.name ?: return KusResult.Error(
                KusApplicationException("Error while fetching chat messages. Channel name not found in pubnub")
            )
            val chatHistoryResult = pubnubService.getChatHistory(
                channelName,
                startTimeToken,
            )

            if (chatHistoryResult is KusResult.Success) {
                return sortAndReturnMessages(
                    chatHistoryResult.data,
                    conversationId
                )
            } else {
                // A non-success history result is passed back to the caller unchanged.
                return chatHistoryResult
            }
        } catch (e: Exception) {
            KusLog.kusLogError("Error while fetching chat messages", e)
            // Unlike the REST fetch paths, the raw exception is returned without being wrapped in
            // a KusApplicationException.
            return KusResult.Error(e)
        }
    }

    private suspend fun sendMessageWithAttachmentBody(
        message: String?,
        attachments: List<KusChatAttachment>?,
        payload: String?,
        lastDeflectionData: KusKbLastDeflectionData?,
        conversationId: String,
        initialMessages: List<String>?,
    ): KusResult<KusChatMessage> {
        return try {
            // Sending needs a non-blank message or at least one attachment. A whitespace-only text
            // with no attachments is rejected, and the generic catch below turns the rejection
            // into an Error.
            if (message.isNullOrBlank() && attachments.isNullOrEmpty()) {
                throw KusApplicationException("Error sending chat message. Message and Attachment are both null")
            }
            // Only attachment ids are posted. The attachments must already have been uploaded, for
            // example through uploadAttachments, which returns objects carrying those ids.
            val attachmentIds = attachments?.map { it.id }
            val posted = postMessage(
                message,
                payload,
                lastDeflectionData,
                attachmentIds,
                conversationId,
                initialMessages,
            )
            // The message returned by the server is enriched the same way as fetched messages, so
            // callers get the sender and attachments filled in.
            transformMessage(conversationId, posted)
        } catch (broken: HttpException) {
            // 423 means the conversation was already closed
            if (broken.code() == 423) {
                KusLog.kusLogError("Error while posting message, conversation is already closed", broken)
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

    private suspend fun transformMessageBody(
        source: KusChatMessage,
        conversationId: String,
    ): KusResult<KusChatMessage> {
        return try {
            // The source message is changed in place, and the same instance is returned inside the
            // Success result.
            source.sentByUser = getSentByUser(source)
            // For each attachment id, the local cache or the server is asked. Ids that cannot be
            // resolved are dropped, and a null id list leaves attachments null.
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

    private suspend fun getSentByUserBody(
        chatMessage: KusChatMessage,
    ): KusUser? {
        val sentById = chatMessage.sentById
        // A sender is looked up only for agent messages with a sender id. All other messages get
        // null without a repository call.
        val sentByUser = if (chatMessage.direction == KusChatMessageDirection.AGENT &&
            sentById != null
        ) {
            userRepository.getUser(sentById).dataOrNull
        } else {
            return null
        }
        return sentByUser
    }

    private suspend fun uploadAttachmentsBody(
        attachments: List<KusUploadAttachment>?
    ): KusResult<List<KusChatAttachment>> {
        return withContext(Dispatchers.IO) {
            try {
                val uploadedAttachments = mutableListOf<KusChatAttachment>()
                // Attachments are processed one at a time. An exception stops the remaining ones
                // and returns an Error, but attachments already added to the cache stay there.
                attachments?.forEach { attachmentToUpload ->
                    val uploadMeta = service.postChatAttachment(
                        KusChatAttachmentNetworkPostBody(
                            filename = attachmentToUpload.name,
                            contentLength = attachmentToUpload.contentLength,
                            contentType = attachmentToUpload.contentType
                        )
                    ).also { attachment ->
                        attachment.link = attachmentToUpload.localFileUri
                        synchronized(localAttachmentDetails) { localAttachmentDetails.add(attachment) }
                    }
                    // The raw JSON of the response is parsed into upload metadata. If parsing
                    // yields null, the file upload is skipped, but the attachment is still added
                    // to the returned list.
                    moshi.adapter(KusChatAttachmentMeta::class.java).fromJson(
                        uploadMeta.rawJson.orEmpty()
                    )?.let {
                        uploadAttachmentOnS3(attachmentToUpload, it)
                    }

                    uploadedAttachments.add(uploadMeta)
                }
                return@withContext KusResult.Success(uploadedAttachments)
            } catch (cause: Exception) {
                KusLog.kusLogError(
                    "Error while uploading attachments",
                    cause
                )
                return@withContext KusResult.Error(cause)
            }
        }
    }

    private suspend fun uploadAttachmentOnS3Body(
        uploadMeta: KusChatAttachmentMeta,
        attachment: KusUploadAttachment
    ) = withContext(Dispatchers.IO) {
        // This is a form upload to the URL from the metadata. Every field from the metadata is
        // sent as a text/plain part alongside the file part.
        service.uploadAttachmentOnS3(
            uploadMeta.meta.upload.url,
            uploadMeta.meta.upload.fields.mapValues {
                // The field values are sent as text parts unchanged, so the upload carries exactly
                // the fields the server returned.
                it.value.toRequestBody("text/plain".toMediaType())
            }.toMutableMap(),
            MultipartBody.Part.createFormData(
                name = "file",
                filename = attachment.name,
                body = attachment.fileBytes.toRequestBody(
                    uploadMeta.meta.upload.fields["Content-Type"].toString().toMediaType(),
                    offset = 0,
                    byteCount = attachment.fileBytes.size
                )
            )
        )
    }
}
