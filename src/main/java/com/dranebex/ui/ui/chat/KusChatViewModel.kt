package com.dranebex.ui.ui.chat

import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.liveData
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import com.dranebex.core.models.KusChatSetting
import com.dranebex.core.models.KusInitialMessage
import com.dranebex.core.models.KusResult
import com.dranebex.core.models.chat.KusChannelType
import com.dranebex.core.models.chat.KusChatAttachment
import com.dranebex.core.models.chat.KusChatMessageDirection
import com.dranebex.core.models.chat.KusConversation
import com.dranebex.core.models.chat.KusDeflectionTemplate
import com.dranebex.core.models.chat.KusListTemplate
import com.dranebex.core.models.chat.KusMessageAction
import com.dranebex.core.models.chat.KusMllTemplate
import com.dranebex.core.models.chat.KusQuickRepliesTemplate
import com.dranebex.core.models.chat.KusTypingStatus
import com.dranebex.core.models.chat.KusUploadAttachment
import com.dranebex.core.models.chat.KusUser
import com.dranebex.core.providers.KusChatProvider
import com.dranebex.core.providers.KusPollerConfigProvider
import com.dranebex.ui.Dranebex
import com.dranebex.ui.model.KusDescribeAttributes
import com.dranebex.ui.model.KusEvent
import com.dranebex.ui.model.KusQuickReply
import com.dranebex.ui.model.KusSplitChatMessage
import com.dranebex.ui.model.KusThumbnailFile
import com.dranebex.ui.model.KusUIChatMessage
import com.dranebex.ui.model.KusUIChatMessageError
import com.dranebex.ui.model.KusUIChatMessageState
import com.dranebex.ui.model.KusUIChatSatisfaction
import com.dranebex.ui.model.KusUiChatMessageType
import com.dranebex.ui.model.KusUiTemplate
import com.dranebex.ui.poller.KusChatPoller
import com.dranebex.ui.repository.KusUiChatMessageRepository
import com.dranebex.ui.repository.KusUiKbRepository
import com.dranebex.ui.utils.KusNetworkMonitor
import com.dranebex.ui.utils.extensions.combine
import com.dranebex.ui.utils.helpers.KusFileUtil
import java.util.Calendar
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

private const val KEY_CURRENT_PHOTO_URI = "KEY_CURRENT_PHOTO_URI"
private const val RESEND_TYPING_STATUS_DELAY = 3000L

/**
 * Input is locked only when the template is a KusQuickReply that asks for it.
 */
internal fun ChatUiData.isInputLockedForQuickReply(): Boolean {
    (template as? KusQuickReply)?.let {
        return it.lockInput
    }

    return false
}

/**
 * The chat screen's state. Opened with a conversation's id, it shows that conversation; opened for
 * a new one, the customer's first message creates it, and the host's callback waiting under the id
 * that the screen was opened with hears of it.
 */
internal class KusChatViewModel(
    conversationId: String,
    private val assistantId: String?,
    private val title: String?,
    private val defaultMessage: KusInitialMessage?,
    private val describeAttributes: KusDescribeAttributes?,
    internal val chatProvider: KusChatProvider,
    private val chatPoller: KusChatPoller,
    private val pollerConfigProvider: KusPollerConfigProvider,
    internal val chatMessageRepository: KusUiChatMessageRepository,
    internal val kbRepository: KusUiKbRepository,
    private val networkMonitor: KusNetworkMonitor,
    private val savedStateHandle: SavedStateHandle,
) : ViewModel() {

    internal val safeArgsConversationId = conversationId
    internal val _conversationId = MutableLiveData(conversationId.takeIf { chatMessageRepository.isValidConversationId(it) })
    internal val _chatUiData = MutableLiveData<ChatUiData>()
    val chatUiData: LiveData<ChatUiData> = _chatUiData

    /** Where the "new messages" line stands while the customer reads older messages. */
    internal var lastSeenIndex: Int? = null
    internal val _showScrollButton = MutableLiveData(ScrollButtonState(shouldShowButton = false, shouldShowNewMessageText = false))
    internal val isFetchingMsgs = MutableLiveData(false)
    private var lastTypingSentAt = 0L
    private val removedLocalIds = mutableSetOf<String>()

    val conversation: LiveData<KusResult<KusConversation>> =
        liveData { observeConversation(this) }.map { KusResult.Success(it as KusConversation) }

    private val openedConversation = conversation.map { it.dataOrNull?.id }.distinctUntilChanged()

    /** The conversation's messages and survey, as the repository holds them. */
    internal val chatMessages: LiveData<Any?> =
        openedConversation.switchMap { liveData { conversation.value?.let { observeChatMessages(it, this) } } }

    internal val typingIndicator: LiveData<Any?> =
        openedConversation.switchMap { liveData { conversation.value?.let { emitTypingIndicator(this@KusChatViewModel, it) } } }

    val chatSettings: LiveData<KusResult<KusChatSetting>> = liveData { emit(chatProvider.getChatSettings()) }

    val dranebexBranding: LiveData<Boolean> = combine(chatSettings, _showScrollButton, KusChatViewModelDranebexBranding)

    val hideHistoryNavigation: LiveData<Boolean> = chatSettings.map(KusChatViewModelSpecialMap7<KusResult<KusChatSetting>, Boolean>()::apply)

    val tryReconnect: LiveData<KusEvent<Boolean>> =
        networkMonitor.observeNetworkState().map(KusChatViewModelSpecialMap6<Boolean, KusEvent<Boolean>>(networkMonitor)::apply)

    private val _errorFetchingMessages = MutableLiveData<KusEvent<KusUIChatMessageError?>>()
    /** A conversation that can't be loaded: the screen shows none other in its place. */
    val errorFetchingMessages: LiveData<KusEvent<KusUIChatMessageError?>> = _errorFetchingMessages

    init {
        val existing = _conversationId.value
        viewModelScope.launch {
            chatMessageRepository.clear()
            if (existing != null) {
                val loaded = chatMessageRepository.fetchCurrentConversation(existing)
                if (loaded is KusResult.Error) {
                    _errorFetchingMessages.value = KusChatViewModelErrorFetchingMessagesEvent(loaded, true)
                } else {
                    fetchChatMessagesJob(existing, isRefreshing = true)
                }
            } else {
                initNewConversationJob(assistantId, defaultMessage)
            }
        }
    }

    fun onChatMessages(result: Any?) {
        @Suppress("UNCHECKED_CAST")
        if (result is KusResult.Success<*>) viewModelScope.launch { handleChatResponse(result as KusResult<List<Any>>) }
    }

    fun fetchChatMessages(conversationId: String?, isRefreshing: Boolean = false) {
        viewModelScope.launch { fetchChatMessagesJob(conversationId, isRefreshing) }
    }

    fun retryFetch() {
        viewModelScope.launch { retryFetchConversation(_conversationId.value) }
    }

    fun markRead(fragmentDestroyedOrPaused: Boolean) {
        val current = conversation.value ?: return
        // Not cancelled when the screen closes: what was read just before leaving stays read.
        viewModelScope.launch(NonCancellable) { markReadJob(current, fragmentDestroyedOrPaused) }
    }

    fun onScrolledToBottom(atBottom: Boolean) {
        if (atBottom) lastSeenIndex = null
        _showScrollButton.value = ScrollButtonState(shouldShowButton = !atBottom, shouldShowNewMessageText = false)
    }

    /** The files picked to go with the next message. */
    val thumbnails = MutableLiveData<List<KusThumbnailFile>>(emptyList())

    /**
     * Sends the message with the files picked: it shows at once as being sent, and as failed (to
     * retry) if it can't be. The files are uploaded with it.
     */
    fun sendMessage(
        message: String,
        messageAction: KusMessageAction? = null,
        files: List<KusThumbnailFile> = emptyList()
    ) {
        val localMessages = localMessagesFor(message, KusUIChatMessageState.SENDING, files.map {
            val uri = it.uri.toString()
            KusChatAttachment(uri, it.fileName.orEmpty(), it.fileType.orEmpty(), it.fileSize, uri)
        })
        if (localMessages.isEmpty()) return
        setLocalMessages(localMessages() + localMessages)
        viewModelScope.launch {
            val uploads = withContext(Dispatchers.IO) {
                files.mapNotNull { file ->
                    val name = file.fileName.orEmpty()
                    KusFileUtil.getFileByteArray(file.fileType, file.uri, name)
                        ?.let { KusUploadAttachment(name, file.fileType.orEmpty(), it, file.uri.toString()) }
                }
            }
            val sent = postMessageWithAttachments(message.trim(), uploads, messageAction)
            if (sent) {
                deleteLocalMessages(localMessages)
            } else {
                val ids = localMessages.map { it.id }
                setLocalMessages(localMessages().map { if (it.id in ids) it.copy(state = KusUIChatMessageState.FAILED) else it })
            }
        }
    }

    fun retryMessage(message: KusUIChatMessage.SelfChatMessage) {
        deleteLocalMessages(listOf(message))
        // A file's message is sent again with its file, from the uri that it was picked from.
        val file = message.attachment?.let {
            KusThumbnailFile.Document(Uri.parse(it.id)).apply { fileName = it.name; fileType = it.contentType; fileSize = it.contentLength ?: 0 }
        }
        sendMessage(message.message.orEmpty(), files = listOfNotNull(file))
    }

    fun onInputChanged(text: String) {
        val conversationId = _conversationId.value ?: return
        viewModelScope.launch {
            if (text.isBlank()) {
                lastTypingSentAt = 0L
                sendTypingEnded(conversationId)
            } else if (System.currentTimeMillis() - lastTypingSentAt > RESEND_TYPING_STATUS_DELAY) {
                lastTypingSentAt = System.currentTimeMillis()
                chatProvider.sendTypingStatus(conversationId, KusTypingStatus.CUST_TYPING_STARTED)
            }
        }
    }

    fun submitRating(satisfaction: KusUIChatSatisfaction, rating: Int) {
        val conversationId = satisfaction.conversationId ?: _conversationId.value ?: return
        viewModelScope.launch {
            chatMessageRepository.submitSatisfactionRating(satisfaction.id, rating, conversationId).dataOrNull?.let {
                chatMessageRepository.onSatisfactionReceived(conversationId, it)
            }
        }
    }

    /**
     * The team, as the sender of what no agent sent.
     */
    internal suspend fun getUser(userId: String?): KusUser? = chatMessageRepository.getOrgAsUser().takeIf { userId == null }

    /**
     * What the last message offers below the messages: its quick replies, the cards of its list, the
     * button of its multi-level list (its root's name), or the articles of its deflection.
     */
    internal fun extractQuickReply(messages: List<Any?>): KusUiTemplate? =
        (messages.lastOrNull { it is KusSplitChatMessage } as KusSplitChatMessage?)?.template?.let {
            val mll = (it as? KusMllTemplate)?.messageActions
            val mllButton = mll?.let { root -> listOf(KusMessageAction(root.displayName, root.id)) }
            KusQuickReply(
                it.meta?.lockInput ?: false, (it as? KusDeflectionTemplate)?.messageActions, it.templateType,
                (it as? KusQuickRepliesTemplate)?.messageActions ?: mllButton,
                (it as? KusListTemplate)?.messageActions, mll
            )
        }

    internal suspend fun subscribeToTypingIndicators() {
        conversation.value?.dataOrNull?.channelInfo?.data?.channels
            ?.firstOrNull { it.type == KusChannelType.SHARED_CONVERSATION.value }
            ?.let { chatProvider.subscribeToTypingStatus(it.name) }
    }

    internal fun createSelfChatMessage(state: KusUIChatMessageState, message: String?, attachment: KusChatAttachment?) =
        KusUIChatMessage.SelfChatMessage(
            id = UUID.randomUUID().toString(),
            message = message,
            createdAt = Calendar.getInstance().timeInMillis,
            type = if (attachment != null) KusUiChatMessageType.ATTACHMENT else KusUiChatMessageType.TEXT,
            state = state,
            attachment = attachment
        )

    /**
     * The customer's messages still being sent or failed. One sent or dropped is left out even where
     * a copy of the screen's data, made before it went and posted after, still holds it.
     */
    internal fun localMessages() = _chatUiData.value?.localMessages.orEmpty().filterNot { it.id in removedLocalIds }

    internal fun deleteLocalMessages(messages: List<KusUIChatMessage.SelfChatMessage>) {
        removedLocalIds += messages.map { it.id }
        setLocalMessages(localMessages())
    }

    private fun setLocalMessages(messages: List<KusUIChatMessage.SelfChatMessage>) {
        _chatUiData.value = (_chatUiData.value ?: ChatUiData()).copy(localMessages = messages)
    }

    /**
     * Sends a message in the conversation; without one yet, creates it with this message, tells the
     * host's callback and describes it with the attributes that the screen was opened with. True
     * when it was sent.
     */
    internal suspend fun postMessageWithAttachments(
        message: String,
        attachments: List<KusUploadAttachment> = emptyList(),
        messageAction: KusMessageAction? = null
    ): Boolean {
        val conversationId = _conversationId.value
        val deflection = kbRepository.getKbLastDeflectionData().takeIf { it.articles.isNotEmpty() }
        if (conversationId != null) {
            // The articles offered go with the next message only: taken, they are cleared before it is sent.
            if (deflection != null) kbRepository.clear()
            return chatMessageRepository.sendMessageWithAttachment(
                message, messageAction, attachments, conversationId, deflection
            ) is KusResult.Success
        }
        // An agent's default message, shown as the greeting, is kept with the conversation it opens.
        val greeting = defaultMessage?.takeIf { it.direction == KusChatMessageDirection.AGENT }?.let { listOf(it) }
        if (deflection != null) kbRepository.clear()
        val created = chatMessageRepository.createConversation(
            title ?: message, listOf(message), attachments, lastDeflectionData = deflection,
            initialMessages = greeting, assistantId = assistantId
        )
        return when (created) {
            is KusResult.Success -> {
                val id = created.data.first.id
                _conversationId.postValue(id)
                if (greeting != null) fetchChatMessagesJob(id, isRefreshing = true)
                notifyNewConversationSuccess(KusResult.Success(Pair(id, created.data.second)))
                describeAttributes?.let { chatProvider.describeConversation(id, it.attributes) }
                true
            }
            else -> {
                notifyNewConversationError(created as KusResult.Error)
                false
            }
        }
    }

    /**
     * Notify only with the first value of the result's pair.
     */
    private suspend fun notifyNewConversationSuccess(
        result: KusResult<Pair<String, *>>,
    ) {
        // The callback is looked up by safeArgsConversationId; if none is registered, nothing is
        // notified.
        val successCallback = Dranebex.openNewConversationMap[safeArgsConversationId]
        // Throws unless the result is a Success; the pair's second value is dropped.
        val newResult = KusResult.Success((result as KusResult.Success).data.first)
        successCallback?.invoke(newResult)
    }

    private suspend fun notifyNewConversationError(
        result: KusResult<Pair<String, *>>,
    ) {
        val errorCallback = Dranebex.openNewConversationMap[safeArgsConversationId]
        // Requires an Error result; its exception is passed on in a new Error.
        errorCallback?.invoke(KusResult.Error((result as KusResult.Error).exception))
    }
}
