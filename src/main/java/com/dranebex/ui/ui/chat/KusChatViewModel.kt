package com.dranebex.ui.ui.chat

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dranebex.core.models.KusInitialMessage
import com.dranebex.core.models.KusResult
import com.dranebex.core.models.chat.KusChatMessageDirection
import com.dranebex.core.models.chat.KusUploadAttachment
import com.dranebex.core.providers.KusChatProvider
import com.dranebex.core.providers.KusPollerConfigProvider
import com.dranebex.ui.Dranebex
import com.dranebex.ui.model.KusDescribeAttributes
import com.dranebex.ui.model.KusQuickReply
import com.dranebex.ui.poller.KusChatPoller
import com.dranebex.ui.repository.KusUiChatMessageRepository
import com.dranebex.ui.repository.KusUiKbRepository
import com.dranebex.ui.utils.KusNetworkMonitor
import kotlinx.coroutines.launch

private const val KEY_CURRENT_PHOTO_URI = "KEY_CURRENT_PHOTO_URI"
private const val RESEND_TYPING_STATUS_DELAY = 3000L

/**
 * Input stays locked when the quick reply is absent or is not a KusQuickReply.
 */
internal fun ChatUiData.isInputLockedForQuickReply(): Boolean {
    (template as? KusQuickReply)?.let {
        return it.lockInput
    }

    return true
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

    init {
        val existing = _conversationId.value
        viewModelScope.launch {
            if (existing != null) {
                chatMessageRepository.setCurrentConversationFromId(existing)
                chatMessageRepository.fetchChatMessages(existing, isRefreshing = true)
            } else if (defaultMessage?.direction == KusChatMessageDirection.CUSTOMER) {
                postMessageWithAttachments(defaultMessage.body)
            }
        }
    }

    /**
     * Sends a message in the conversation; without one yet, creates it with this message, tells the
     * host's callback and describes it with the attributes that the screen was opened with.
     */
    internal suspend fun postMessageWithAttachments(message: String, attachments: List<KusUploadAttachment> = emptyList()) {
        val conversationId = _conversationId.value
        if (conversationId != null) {
            chatMessageRepository.sendMessageWithAttachment(message, attachments = attachments, conversationId = conversationId)
            return
        }
        when (val created = chatMessageRepository.createConversation(title ?: message, listOf(message), attachments, assistantId = assistantId)) {
            is KusResult.Success -> {
                val id = created.data.first.id
                _conversationId.postValue(id)
                notifyNewConversationSuccess(KusResult.Success(Pair(id, created.data.second)))
                describeAttributes?.let { chatProvider.describeConversation(id, it.attributes) }
            }
            else -> notifyNewConversationError(created as KusResult.Error)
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
