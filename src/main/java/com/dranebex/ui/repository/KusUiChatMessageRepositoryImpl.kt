/*
 * Keeps the chat screen's message list for one conversation at a time. Messages from pages, live
 * events, sends and a new conversation are split by splitMessagesBody into text, image and
 * attachment parts. The parts are merged through updateParts and posted as one sorted list. Every
 * change to the list goes through updateParts, which holds the lock, removes duplicates by part
 * id, sorts, and keeps at most one satisfaction survey at the end. The current conversation
 * decides which live messages and surveys apply. clear(), also run when the customer is deleted,
 * resets paging state, parts, typing indicators and the conversation LiveData.
 */
package com.dranebex.ui.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dranebex.core.models.KusInitialMessage
import com.dranebex.core.models.KusResult
import com.dranebex.core.models.chat.KusChatMessage
import com.dranebex.core.models.chat.KusChatMessageDirection
import com.dranebex.core.models.chat.KusConversation
import com.dranebex.core.models.chat.KusKbLastDeflectionData
import com.dranebex.core.models.chat.KusMessageAction
import com.dranebex.core.models.chat.KusSatisfaction
import com.dranebex.core.models.chat.KusSatisfactionNetworkPostBody
import com.dranebex.core.models.chat.KusTypingIndicator
import com.dranebex.core.models.chat.KusUploadAttachment
import com.dranebex.core.models.chat.KusUser
import com.dranebex.core.providers.KusChatProvider
import com.dranebex.ui.model.KusSplitChatMessage
import com.dranebex.ui.model.asSplitMessage

/**
 * The messages of the conversation on screen, split into their shown parts and kept in time order,
 * with the conversation itself and its agents' typing. Older messages are paged in steps: PubNub's
 * recent history, then older PubNub pages, then the server's history before the oldest one held.
 */
internal class KusUiChatMessageRepositoryImpl(
    internal val chatProvider: KusChatProvider,
    private val conversationRepository: KusUiConversationRepository,
) : KusUiChatMessageRepository {

    /**
     * Where the next older page comes from, in the order the class comment gives; clear() sets it
     * back to PUBNUB_INITIAL.
     */
    enum class PagingStep { PUBNUB_INITIAL, PUBNUB, HISTORICAL, DONE_FETCHING }

    internal var pagingStep = PagingStep.PUBNUB_INITIAL
    /**
     * Set once an empty page arrives in processMessages, and reset only by clear().
     */
    internal var containsFirstMessage = false
    /**
     * Read through observeChatMessages; every value is posted by updateParts and holds only split
     * messages and at most one survey.
     */
    internal val _chatMessagesList = MutableLiveData<KusResult<List<Any>>>()
    /** A new one for each new conversation, so that its screen shows none of the previous one. */
    private var _currentConversation = MutableLiveData<KusConversation>()
    /**
     * Keyed by conversation id and guarded by locking the map itself; an entry is made on the
     * first observe or update for that id.
     */
    private val typingIndicators = HashMap<String, MutableLiveData<Any?>>()

    /** A markdown image, ![alt](url): the url is its first group. */
    internal val imageRegex = Regex("""!\[[^\]]*]\(([^)\s]+)\)""")

    /**
     * A getter, so observers that subscribe after clear() get the new LiveData, while those
     * attached before keep the old one.
     */
    override val currentConversationLiveData: LiveData<KusConversation> get() = _currentConversation

    /**
     * The parts held, changed under a lock and then posted: pages and live messages come on
     * several threads, and a change made from a posted value not yet delivered would drop another.
     */
    private var held: List<Any> = emptyList()

    /**
     * A snapshot read under the same lock as updateParts; held is only ever replaced by a new
     * list, never changed in place, so the snapshot can be used after the lock is released.
     */
    private fun heldParts(): List<Any> = synchronized(this) { held }

    /**
     * The change lambda runs inside the lock and cannot suspend, so callers split messages before
     * they call this.
     */
    private fun updateParts(change: (List<Any>) -> List<Any>) = synchronized(this) {
        held = sorted(change(held))
        _chatMessagesList.postValue(KusResult.Success(held))
    }

    /**
     * Part ids are the message id plus an index, e.g. a message m with three parts gives m:0, m:1
     * and m:2, which keeps each part distinct for the dedupe in sorted.
     */
    internal fun getSplitMessage(chatMessage: KusChatMessage, text: String, index: Int, imageUrl: String? = null) =
        chatMessage.asSplitMessage(
            "${chatMessage.id}:$index", text, sentByUser = chatMessage.sentByUser, imageUrl = imageUrl
        )

    /**
     * Returns the trimmed text between two offsets, or null when only whitespace lies there, so
     * the gap between two adjacent images makes no part.
     */
    internal fun getSubstring(text: String, from: Int, to: Int): String? =
        text.substring(from, to).trim().takeIf { it.isNotBlank() }

    /**
     * Runs the regex again on a single match to take its url; null if the text holds no image.
     */
    internal fun getImageSubstring(markdown: String): String? = imageRegex.find(markdown)?.groupValues?.get(1)

    /**
     * Splits the messages of a page; the satisfaction survey stays as it is. An empty page means
     * that the first message is held.
     */
    internal suspend fun processMessages(result: KusResult.Success<List<Any>>): List<Any> {
        if (result.data.isEmpty()) containsFirstMessage = true
        // Surveys and any other non-message items pass through unsplit, though sorted later keeps
        // only surveys.
        return result.data.flatMap { if (it is KusChatMessage) splitMessagesBody(it) else listOf(it) }
    }

    private fun sorted(parts: List<Any>): List<Any> {
        // distinctBy keeps the first copy of each id, so the page that prependChatMessages puts in
        // front wins over a part already held.
        val messages = parts.filterIsInstance<KusSplitChatMessage>().distinctBy { it.id }
            .sortedWith(KusSplitChatMessageComparator())
        // Only the last survey in the list is kept, placed after all messages; items of any other
        // type are dropped.
        return messages + parts.filterIsInstance<KusSatisfaction>().takeLast(1)
    }

    internal fun replaceChatMessages(parts: List<Any>) = updateParts { parts }

    /**
     * The new page goes in front so its copies win duplicates; sorted then puts everything in
     * order.
     */
    internal fun prependChatMessages(parts: List<Any>) = updateParts { parts + it }

    /**
     * The first held message in sorted order; null when no message is held.
     */
    internal fun getFirstMsgPubnubTimeToken(): Long? =
        heldParts().filterIsInstance<KusSplitChatMessage>().firstOrNull()?.pubnubTimetoken

    internal fun getFirstMsgCreatedAt(): Long? =
        heldParts().filterIsInstance<KusSplitChatMessage>().firstOrNull()?.createdAt

    /**
     * An error or loading result leaves the current conversation as it was.
     */
    internal fun updateCurrentConversation(result: KusResult<KusConversation>) {
        if (result is KusResult.Success) _currentConversation.postValue(result.data)
    }

    override suspend fun updateIfCurrentConversation(conversation: KusConversation) {
        // Compares with value, which may not yet show a conversation posted a moment ago.
        if (_currentConversation.value?.id == conversation.id) _currentConversation.postValue(conversation)
    }

    /**
     * The same LiveData is returned for every id; what it shows follows the current conversation.
     */
    override suspend fun observeChatMessages(conversationId: String): LiveData<KusResult<List<Any>>> = _chatMessagesList

    /**
     * Adds a message of the conversation on screen; false when it is another conversation's or is
     * held already.
     */
    override suspend fun addOrIgnoreChatMessage(conversationId: String, chatMessage: KusChatMessage): Boolean {
        if (_currentConversation.value?.id != conversationId) return false
        // Split before taking the lock, since splitMessagesBody suspends and the change lambda
        // cannot.
        val parts = splitMessagesBody(chatMessage)
        var added = false
        updateParts { current ->
            added = current.none { it is KusSplitChatMessage && it.messageId == chatMessage.id }
            if (added) current + parts else current
        }
        // added is read only after updateParts returns, so it holds the answer decided under the
        // lock.
        return added
    }

    override suspend fun fetchChatMessages(conversationId: String, isRefreshing: Boolean) =
        fetchChatMessagesPages(isRefreshing, conversationId)

    /**
     * Leaves the held parts untouched; null entries are dropped, and a failed fetch gives no
     * parts.
     */
    override suspend fun getInitialMessages(assistantId: String?): List<KusSplitChatMessage> =
        chatProvider.getInitialMessages(assistantId).dataOrNull.orEmpty().filterNotNull()
            .flatMap { splitMessagesBody(it) }

    override suspend fun onSatisfactionReceived(conversationId: String, satisfaction: KusSatisfaction): Boolean {
        if (_currentConversation.value?.id != conversationId) return false
        // sorted keeps only this newest survey, so any older survey held is replaced.
        updateParts { it + satisfaction }
        return true
    }

    override fun observeAgentTypingIndicator(conversationId: String): LiveData<Any?> =
        synchronized(typingIndicators) { typingIndicators.getOrPut(conversationId) { MutableLiveData() } }

    override fun updateAgentTyping(conversationId: String, typingIndicator: KusTypingIndicator) {
        (observeAgentTypingIndicator(conversationId) as MutableLiveData<Any?>).postValue(typingIndicator)
    }

    override suspend fun fetchCurrentConversation(conversationId: String): KusResult<KusConversation> =
        chatProvider.fetchConversation(conversationId).also { updateCurrentConversation(it) }

    override suspend fun setCurrentConversationFromId(conversationId: String) = loadCurrentConversation(conversationId)

    @Suppress("UNCHECKED_CAST")
    override suspend fun createConversation(
        title: String,
        messages: List<String>,
        attachments: List<KusUploadAttachment>,
        messageAction: KusMessageAction?,
        lastDeflectionData: KusKbLastDeflectionData?,
        attributes: Map<String, Any>?,
        initialMessages: List<KusInitialMessage>?,
        assistantId: String?,
    ): KusResult<Pair<KusConversation, KusChatMessage>> {
        // Initial messages are handed down as their bodies only.
        val result = conversationRepository.createConversation(
            title, messages, attachments, messageAction, lastDeflectionData, attributes,
            initialMessages?.map { it.body }, assistantId
        )
        // Its first message is held at once: its live copy may come before the conversation is current.
        result.dataOrNull?.let { (conversation, message) ->
            _currentConversation.postValue(conversation as KusConversation)
            (message as KusChatMessage?)?.let { replaceChatMessages(splitMessagesBody(it)) }
        }
        // Unchecked: the result is handed on as it is, with no check of the pair's halves here.
        return result as KusResult<Pair<KusConversation, KusChatMessage>>
    }

    /**
     * Without an action, the message text serves as both of its values. On success, the sent
     * message is added to the screen unless its live copy was added first.
     */
    override suspend fun sendMessageWithAttachment(
        message: String,
        messageAction: KusMessageAction?,
        attachments: List<KusUploadAttachment>,
        conversationId: String,
        lastDeflectionData: KusKbLastDeflectionData?
    ): KusResult<KusChatMessage> = chatProvider.sendMessageWithAttachments(
        message, messageAction ?: KusMessageAction(message, message), attachments, conversationId,
        lastDeflectionData = lastDeflectionData
    ).also { result -> result.dataOrNull?.let { addOrIgnoreChatMessage(conversationId, it) } }

    override suspend fun submitSatisfactionRating(
        conversationSatisfactionId: String,
        rating: Int,
        conversationId: String,
    ): KusResult<KusSatisfaction> {
        val result = chatProvider.submitSatisfactionForm(
            conversationSatisfactionId, KusSatisfactionNetworkPostBody(listOf(mapOf("rating" to rating))),
            conversationId
        )
        // A success is rewrapped with its data, an error is passed on, and any other state is
        // answered as Loading.
        return result.dataOrNull?.let { KusResult.Success(it) } ?: (result as? KusResult.Error ?: KusResult.Loading)
    }

    /**
     * Only blank ids are refused.
     */
    override fun isValidConversationId(id: String): Boolean = id.isNotBlank()

    /**
     * The team, as the sender of the organisation's own messages.
     */
    override suspend fun getOrgAsUser(): KusUser? =
        chatProvider.getChatSettings().dataOrNull?.let { KusUser(teamName = it.teamName, iconUrl = it.teamIconUrl) }

    /**
     * Drops everything held, the same as clear().
     */
    override fun onCustomerDeleted() = clear()

    override fun onConversationMerged(source: KusConversation, target: KusConversation) {
        if (_currentConversation.value?.id == source.id) _currentConversation.postValue(source)
    }

    /**
     * Marks the agent's messages on screen read, with the survey if there is one; nothing is read
     * while the screen was hidden.
     */
    override suspend fun markNewMessagesRead(
        conversationId: String,
        conversationChannelName: String?,
        viewWasHidden: Boolean
    ) {
        if (viewWasHidden) return
        val parts = heldParts()
        // One id per message, since all parts of a split message share its messageId.
        val agentMessageIds = parts.filterIsInstance<KusSplitChatMessage>()
            .filter { it.direction == KusChatMessageDirection.AGENT }.map { it.messageId }.distinct()
        // Reports the last survey, which is the one sorted keeps.
        val satisfactionId = parts.filterIsInstance<KusSatisfaction>().lastOrNull()?.id.orEmpty()
        chatProvider.markRead(conversationId, agentMessageIds, satisfactionId)
    }

    override fun clear() {
        // Paging starts again from PubNub's recent history for the next conversation.
        pagingStep = PagingStep.PUBNUB_INITIAL
        containsFirstMessage = false
        // Posts an empty list, so the screen shows no messages until new parts arrive.
        updateParts { emptyList() }
        // LiveData handed out earlier stay with their observers but get no more posts, because
        // later calls create new ones.
        synchronized(typingIndicators) { typingIndicators.clear() }
        // Observers of the old LiveData keep its last value; new observers read this empty one
        // through the getter.
        _currentConversation = MutableLiveData()
    }
}

/**
 * Turns one message into parts. A template gives a single part from its messageBody: add returns
 * true, so the elvis branch is skipped and the body and attachments are ignored. Otherwise the
 * trimmed body is cut at each markdown image into text and image parts, then each attachment gets
 * a part, all numbered by one counter. E.g. "Hi ![a](u) bye" with one file gives Hi as :0, u as :1
 * with imageUrl u, bye as :2 and the file as :3.
 */
internal suspend fun KusUiChatMessageRepositoryImpl.splitMessagesBody(chatMessage: KusChatMessage) =
    mutableListOf<KusSplitChatMessage>().apply {
        chatMessage.template?.run {
            add(
                getSplitMessage(
                    chatMessage,
                    messageBody,
                    0
                )
            )
        } ?: run {
            var nextIndex = 0
            chatMessage.body
                ?.trim()
                ?.takeIf { it.isNotBlank() }
                ?.run {
                    var lastIndex = 0
                    val len = this.length
                    // Matches come in order and do not overlap, so lastIndex only moves forward.
                    imageRegex.findAll(this).forEach { matchResult ->
                        if (matchResult.range.first > lastIndex) {
                            getSubstring(
                                this,
                                lastIndex,
                                matchResult.range.first
                            )?.let { substring ->
                                add(
                                    getSplitMessage(
                                        chatMessage,
                                        substring,
                                        nextIndex++
                                    )
                                )
                            }
                        }

                        // The image part carries its url both as its text and as imageUrl.
                        getImageSubstring(matchResult.value)?.also { imageUrl ->
                            add(
                                getSplitMessage(
                                    chatMessage,
                                    imageUrl,
                                    nextIndex++,
                                    imageUrl
                                )
                            )
                        }
                        // range.last is inclusive, hence the + 1.
                        lastIndex = matchResult.range.last + 1
                    }
                    // The text after the last image, or the whole body when it has no image.
                    if (lastIndex < len) {
                        getSubstring(
                            this,
                            lastIndex,
                            len
                        )?.let { substring ->
                            add(
                                getSplitMessage(
                                    chatMessage,
                                    substring,
                                    nextIndex++
                                )
                            )
                        }
                    }
                }
            // Attachments continue the same counter, so their ids never clash with the body's
            // parts; a null or blank body still lets them through.
            chatMessage.attachments?.forEach { file ->
                add(
                    chatMessage.asSplitMessage(
                        id = "${chatMessage.id}:${nextIndex++}",
                        null,
                        attachment = file,
                        sentByUser = chatMessage.sentByUser
                    )
                )
            }
        }
    }.toList()
