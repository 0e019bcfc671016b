/*
 * Keeps an observable list of conversations for the UI, filled page by page from the chat provider
 * and patched when a single conversation changes. Each update method loads the conversation from
 * the provider, changes one field and passes it to addOrReplace, which may remove it instead of
 * storing it. State shared across calls is the LiveData list, the paging fields pageToFetch and
 * morePagesToFetch, and the clears counter. clear() resets paging and bumps clears, so a fetch
 * already waiting on the provider drops its page. Work runs on defaultDispatcher, and this class
 * posts its own list updates with postValue.
 */
package com.dranebex.ui.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dranebex.core.models.KusResult
import com.dranebex.core.models.chat.KusChatMessage
import com.dranebex.core.models.chat.KusConversation
import com.dranebex.core.models.chat.KusConversationPreview
import com.dranebex.core.models.chat.KusKbLastDeflectionData
import com.dranebex.core.models.chat.KusMessageAction
import com.dranebex.core.models.chat.KusUploadAttachment
import com.dranebex.core.models.chat.KusUser
import com.dranebex.core.providers.KusChatProvider
import com.dranebex.ui.utils.extensions.addOrReplace
import com.dranebex.ui.utils.extensions.addToStart
import com.dranebex.ui.utils.extensions.remove
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class KusUiConversationRepositoryImpl(
    private val chatProvider: KusChatProvider,
    private val defaultDispatcher: CoroutineDispatcher = Dispatchers.Default,
    private val _conversationList: MutableLiveData<KusResult<List<KusConversation>>> = MutableLiveData()
) : KusUiConversationRepository {

    /**
     * Next page number to request, starting at 1. It goes up by one only after a successful,
     * non-null page.
     */
    private var pageToFetch: Int = 1
    /**
     * Set to false when a page returns fewer than 100 items. After that, fetchConversations
     * returns early until a refresh or clear() sets it back to true.
     */
    private var morePagesToFetch: Boolean = true

    private suspend fun getConversation(conversationId: String): KusResult<KusConversation> {
        return chatProvider.getConversation(conversationId = conversationId)
    }

    override suspend fun addAgent(conversationId: String, agent: KusUser): KusResult<KusConversation> =
        withContext(defaultDispatcher) {
            val resultConversation = getConversation(conversationId)

            if (resultConversation is KusResult.Success) {
                val conversation = resultConversation.data
                // A null user set becomes an empty one. Copying into a set means an agent equal to
                // an existing user is not added a second time.
                val mutableUsersSet = conversation.users?.toMutableSet() ?: mutableSetOf()
                mutableUsersSet.add(agent)
                conversation.users = mutableUsersSet

                addOrReplace(conversation)
            }
            // The provider's result is returned even when it failed. On success its data is the
            // same object that was just changed.
            return@withContext resultConversation
        }

    override suspend fun addOrReplace(conversation: KusConversation) = withContext(defaultDispatcher) {
        when {
            // Removal needs all three conditions: settings loaded with noHistory true, a closed
            // conversation and zero unread. If settings fail, dataOrNull is null and the
            // comparison is false, so the conversation is kept. A closed conversation with 2
            // unread stays listed.
            chatProvider.getChatSettings().dataOrNull?.noHistory == true
                    && conversation.isConversationClosed
                    && conversation.unreadMessageCount == 0 -> {
                _conversationList.remove(conversation)
            }
            else -> _conversationList.addOrReplace(conversation)
        }
    }

    /** Counts clear()s: a page asked for before one (the last customer's) is dropped. */
    @Volatile
    private var clears = 0

    override fun clear() {
        // A fetchConversations call suspended in the provider sees that clears has changed and
        // returns without posting.
        clears++
        pageToFetch = 1
        morePagesToFetch = true
        _conversationList.postValue(KusResult.Success(emptyList()))
    }

    override suspend fun createConversation(
        title: String,
        messages: List<String>,
        attachments: List<KusUploadAttachment>,
        messageAction: KusMessageAction?,
        lastDeflectionData: KusKbLastDeflectionData?,
        attributes: Map<String, Any?>?,
        initialMessages: List<String>?,
        assistantId: String?
    ): KusResult<Pair<KusConversation?, KusChatMessage?>> = withContext(defaultDispatcher) {
        val createResult = chatProvider.createConversation(
            title, messages, attachments, messageAction, lastDeflectionData,
            attributes, initialMessages, assistantId
        )

        if (createResult is KusResult.Success) {
            // A newly created conversation is put first rather than merged by id.
            _conversationList.addToStart(createResult.data.first as KusConversation)
        }

        @Suppress("UNCHECKED_CAST")
        return@withContext createResult as KusResult<Pair<KusConversation?, KusChatMessage?>>
    }

    override suspend fun fetchConversations(isRefreshing: Boolean) = withContext(defaultDispatcher) {
        if (isRefreshing) {
            pageToFetch = 1
            morePagesToFetch = true
            // A refresh drops earlier pages and shows Loading before page 1 is requested.
            _conversationList.postValue(KusResult.Loading)
        }

        if (!morePagesToFetch) return@withContext

        // A refresh starts from an empty list; otherwise the merge starts from whatever value
        // currently holds, so earlier pages are kept when loading the next one.
        val originalConversations: List<KusConversation>? =
            if (isRefreshing) null else _conversationList.value?.dataOrNull

        // use map just in case same listing shows up and duplicates may exist
        val curatedConversations = mutableMapOf<String, KusConversation>()
        // Keyed by id, so a later put replaces an entry. mutableMapOf keeps first-insertion order.
        originalConversations?.forEach {
            curatedConversations[it.id] = it
        }

        // This snapshot is compared after the suspend call to detect a clear() made during it.
        val clearsBefore = clears
        try {
            val fetchConversationResult = chatProvider.fetchConversations(
                page = pageToFetch, pageSize = 100
            )
            if (clears != clearsBefore) return@withContext
            // Loading is posted on every completed fetch, then replaced by Success or the
            // provider's result.
            _conversationList.postValue(KusResult.Loading)
            when (fetchConversationResult) {
                is KusResult.Success -> {
                    val newlyFetchedConversationList = fetchConversationResult.dataOrNull
                    if (newlyFetchedConversationList != null) {
                        newlyFetchedConversationList.forEach {
                            // A fetched conversation replaces the stored one with the same id but
                            // keeps its place. For example, stored [a, b] plus page [b, c] gives
                            // [a, b(new), c].
                            curatedConversations[it.id] = it
                        }
                        _conversationList.postValue(KusResult.Success(curatedConversations.values.toList()))
                        // Advances even when the page is short, although the next call stops at
                        // the morePagesToFetch check.
                        pageToFetch++
                        if (newlyFetchedConversationList.size < 100) {
                            // A page of 100 leaves more pages to fetch; a page of 37 ends paging.
                            morePagesToFetch = false
                        }
                    }
                }
                else -> {
                    // Any non-success result, such as an error, replaces the list value as is.
                    _conversationList.postValue(fetchConversationResult)
                }
            }
        } catch (e: Exception) {
            _conversationList.postValue(KusResult.Error(e))
        }
    }

    override fun observeConversations(): LiveData<KusResult<List<KusConversation>>> =
        _conversationList

    override suspend fun onConversationMerged(source: KusConversation, target: KusConversation) {
        withContext(defaultDispatcher) {
            // A merge reloads from page 1 and rebuilds the whole list.
            fetchConversations(true)
        }
    }

    override suspend fun updateLastMessageAt(conversationId: String, lastMessageAt: Long) =
        withContext(defaultDispatcher) {
            val resultConversation = getConversation(conversationId)
            if (resultConversation is KusResult.Success) {
                val conversation = resultConversation.data
                // Only a conversation the provider returns successfully is updated; a failed
                // lookup leaves the list unchanged.
                conversation.lastMessageAt = lastMessageAt
                addOrReplace(conversation)
            }
        }

    override suspend fun updatePreview(
        conversationId: String, preview: KusConversationPreview?
    ) = withContext(defaultDispatcher) {
        val resultConversation = getConversation(conversationId)
        if (resultConversation is KusResult.Success) {
            val conversation = resultConversation.data
            // A null preview is stored as null, not skipped.
            conversation.preview = preview
            addOrReplace(conversation)
        }
    }

    override suspend fun updateUnreadCount(conversationId: String, unreadCount: Int) =
        withContext(defaultDispatcher) {
            val resultConversation = getConversation(conversationId)
            if (resultConversation is KusResult.Success) {
                val conversation = resultConversation.data
                // Setting 0 here can remove the conversation through addOrReplace when it is
                // closed and noHistory is on.
                conversation.unreadMessageCount = unreadCount
                addOrReplace(conversation)
            }
        }
}
