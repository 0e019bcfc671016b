package com.dranebex.core.repository.chat

import androidx.lifecycle.LiveData
import com.dranebex.core.models.KusObjectBaseModel
import com.dranebex.core.models.KusResult
import com.dranebex.core.models.chat.KusConversation
import com.dranebex.core.models.chat.KusSatisfaction
import com.dranebex.core.models.chat.KusSatisfactionNetworkPostBody

/**
 * Calls that return KusResult report failure as a value. The suspend members that return Unit give
 * callers no outcome to check.
 */
interface KusConversationRepository {
	fun clear()
	suspend fun fetchConversations(page: Int, pageSize: Int, brandId: String): KusResult<List<KusConversation>>
	suspend fun getConversation(conversationId: String): KusResult<KusConversation>
	suspend fun transformConversation(conversation: KusConversation): KusConversation
	suspend fun addOrReplace(conversation: KusConversation)
	fun observeActiveConversationIds(): LiveData<HashSet<String>>
	fun observeUnreadCount(): LiveData<HashMap<String, Int>>
	fun incrementUnreadCountInMap(conversationId: String): Int
	/**
	 * Unlike fetchConversations, brandId may be null here.
	 */
	suspend fun fetchActiveConversationIds(brandId: String?)
	/**
	 * assistant defaults to null. brandId has no default, so it must be passed explicitly even
	 * when null.
	 */
	suspend fun createConversation(
		title: String,
		assistant: String? = null,
		brandId: String?,
		attributes: Map<String, Any>,
	): KusResult<KusConversation>

	suspend fun endConversation(conversationId: String): KusResult<KusConversation>
	suspend fun describeConversation(
		conversationId: String,
		customAttributes: Map<String, Any>,
	): KusResult<KusObjectBaseModel>

	/**
	 * A satisfaction id is required along with the message ids.
	 */
	suspend fun markRead(conversationId: String, messageIds: List<String>, satisfactionId: String)
	suspend fun reopenConversation(conversationId: String): KusResult<KusConversation>
	suspend fun markConversationDeleted(conversation: KusConversation)
	suspend fun submitSatisfactionForm(
		conversationSatisfactionId: String,
		response: KusSatisfactionNetworkPostBody,
		conversationId: String,
	): KusResult<KusSatisfaction>

	suspend fun fetchUnreadCount(): KusResult<Map<String, Int>>
	suspend fun markConversationEnded(conversation: KusConversation)
	suspend fun fetchConversation(conversationId: String): KusResult<KusConversation>
}
