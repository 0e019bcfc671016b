package com.dranebex.core.repository.chat

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dranebex.core.models.KusObjectBaseModel
import com.dranebex.core.models.KusResult
import com.dranebex.core.models.chat.KusChannelType
import com.dranebex.core.models.chat.KusConversation
import com.dranebex.core.models.chat.KusSatisfaction
import com.dranebex.core.models.chat.KusSatisfactionNetworkPostBody
import com.dranebex.core.network.api.KusClientChatApi
import com.dranebex.core.network.api.KusConversationNetworkPostBody
import com.dranebex.core.network.api.KusConversationPatchBody
import com.dranebex.core.network.api.KusMarkReadBody
import com.dranebex.core.network.services.KusPubnubApi
import com.dranebex.core.utils.log.KusLog
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Keeps the customer's conversations as last fetched or changed, the ids of the open ones and the
 * unread count of each; every server call runs on ioDispatcher and reports failure as a result.
 */
internal class KusConversationRepositoryImpl(
    private val service: KusClientChatApi,
    private val pubnubService: KusPubnubApi,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
) : KusConversationRepository {

    private val conversations = ConcurrentHashMap<String, KusConversation>()
    private val activeConversationIds = MutableLiveData<HashSet<String>>(hashSetOf())
    private val unreadCounts = HashMap<String, Int>()
    private val unreadCountLiveData = MutableLiveData<HashMap<String, Int>>(hashMapOf())

    private suspend fun <T> call(error: String, block: suspend () -> T): KusResult<T> = withContext(ioDispatcher) {
        try {
            KusResult.Success(block())
        } catch (e: Exception) {
            KusLog.kusLogError(error, e)
            KusResult.Error(e)
        }
    }

    private fun postUnreadCounts() = synchronized(unreadCounts) { unreadCountLiveData.postValue(HashMap(unreadCounts)) }

    override fun clear() {
        conversations.clear()
        activeConversationIds.postValue(hashSetOf())
        synchronized(unreadCounts) { unreadCounts.clear() }
        postUnreadCounts()
    }

    override suspend fun fetchConversations(page: Int, pageSize: Int, brandId: String): KusResult<List<KusConversation>> =
        call("Error while fetching conversations") {
            service.getConversations(page, pageSize, brandId.ifBlank { null }).map { transformConversation(it).also { c -> addOrReplace(c) } }
        }

    override suspend fun getConversation(conversationId: String): KusResult<KusConversation> =
        conversations[conversationId]?.let { KusResult.Success(it) } ?: fetchConversation(conversationId)

    override suspend fun fetchConversation(conversationId: String): KusResult<KusConversation> =
        call("Error while fetching conversation $conversationId") {
            transformConversation(service.getConversation(conversationId)).also { addOrReplace(it) }
        }

    /**
     * Gives the conversation the unread count known for it, and the preview of its last message held
     * (the server sends none: it comes from the live messages).
     */
    override suspend fun transformConversation(conversation: KusConversation): KusConversation = conversation.apply {
        synchronized(unreadCounts) { unreadCounts[id] }?.let { unreadMessageCount = it }
        preview = preview ?: conversations[id]?.preview
    }

    override suspend fun addOrReplace(conversation: KusConversation) {
        conversations[conversation.id] = conversation
        val active = HashSet(conversations.values.filter { !it.isConversationClosed && !it.deleted }.map { it.id })
        activeConversationIds.postValue(active)
    }

    override fun observeActiveConversationIds(): LiveData<HashSet<String>> = activeConversationIds

    override fun observeUnreadCount(): LiveData<HashMap<String, Int>> = unreadCountLiveData

    override fun incrementUnreadCountInMap(conversationId: String): Int {
        val count = synchronized(unreadCounts) { ((unreadCounts[conversationId] ?: 0) + 1).also { unreadCounts[conversationId] = it } }
        postUnreadCounts()
        return count
    }

    override suspend fun fetchActiveConversationIds(brandId: String?) {
        call("Error while fetching active conversations") { service.getActiveConversationIds(brandId) }.dataOrNull?.let {
            activeConversationIds.postValue(HashSet(it))
        }
    }

    override suspend fun createConversation(
        title: String,
        assistant: String?,
        brandId: String?,
        attributes: Map<String, Any>,
    ): KusResult<KusConversation> = call("Error while creating conversation") {
        service.createConversation(KusConversationNetworkPostBody(title, assistant, brandId, attributes)).also { addOrReplace(it) }
    }

    override suspend fun endConversation(conversationId: String): KusResult<KusConversation> =
        call("Error while ending conversation $conversationId") {
            service.updateConversation(conversationId, KusConversationPatchBody(ended = true)).also { addOrReplace(it) }
        }

    override suspend fun describeConversation(
        conversationId: String,
        customAttributes: Map<String, Any>,
    ): KusResult<KusObjectBaseModel> = call("Error while describing conversation $conversationId") {
        service.describeConversation(conversationId, customAttributes)
    }

    /**
     * Tells the server what was read, publishes a read receipt where PubNub keeps them for the
     * conversation's channel (see KusPubnubService.getLastReadTimestamp) and
     * sets the conversation's unread count back to zero.
     */
    override suspend fun markRead(conversationId: String, messageIds: List<String>, satisfactionId: String) {
        call("Error while marking conversation $conversationId read") {
            service.markRead(conversationId, KusMarkReadBody(messageIds, satisfactionId))
        }
        getConversation(conversationId).dataOrNull?.channelInfo?.data?.channels
            ?.find { it.type == KusChannelType.CONVERSATION.value }
            ?.let { pubnubService.storeReadReceipt(if (it.name.startsWith("ext")) it.name.replaceRange(0, 3, "ext-meta") else it.name) }
        synchronized(unreadCounts) { unreadCounts[conversationId] = 0 }
        conversations[conversationId]?.unreadMessageCount = 0
        postUnreadCounts()
    }

    override suspend fun reopenConversation(conversationId: String): KusResult<KusConversation> = fetchConversation(conversationId)

    override suspend fun markConversationDeleted(conversation: KusConversation) {
        addOrReplace(conversation.apply { deleted = true })
    }

    override suspend fun markConversationEnded(conversation: KusConversation) {
        addOrReplace(conversation.copy(ended = true))
    }

    override suspend fun submitSatisfactionForm(
        conversationSatisfactionId: String,
        response: KusSatisfactionNetworkPostBody,
        conversationId: String,
    ): KusResult<KusSatisfaction> = call("Error while submitting satisfaction form") {
        service.submitSatisfactionForm(conversationId, conversationSatisfactionId, response)
    }

    /**
     * The unread counts since the customer last read each conversation, as PubNub counts them.
     */
    override suspend fun fetchUnreadCount(): KusResult<Map<String, Int>> {
        val counts = pubnubService.fetchUnreadCountMap() ?: return KusResult.Success(emptyMap())
        synchronized(unreadCounts) { unreadCounts.putAll(counts) }
        postUnreadCounts()
        return KusResult.Success(counts)
    }
}
