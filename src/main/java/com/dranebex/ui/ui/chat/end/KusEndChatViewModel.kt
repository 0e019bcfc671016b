/*
 * Ends one conversation through the chat provider and exposes the outcome as LiveData. Loading
 * means the request is running, true means the conversation ended, and false means it did not end
 * yet, either at start or after a failure.
 */
package com.dranebex.ui.ui.chat.end

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dranebex.core.models.KusResult
import com.dranebex.core.providers.KusChatProvider
import com.dranebex.core.utils.log.KusLog
import kotlinx.coroutines.launch

internal class KusEndChatViewModel(
    private val conversationId: String,
    private val chatProvider: KusChatProvider
) : ViewModel() {

    private val _chatEndedEvent = MutableLiveData<KusResult<Boolean>>()
    val chatEndedEvent: LiveData<KusResult<Boolean>> = _chatEndedEvent

    init {
        // The initial false gives observers a settled state, so the label is shown and the sheet
        // stays open.
        _chatEndedEvent.postValue(KusResult.Success(false))
    }

    fun endChat() {
        // Launching in viewModelScope cancels the request when the view model is cleared.
        viewModelScope.launch {
            // Because postValue is used, observers may never see Loading if the result is posted
            // before the main thread delivers it, and only the latest value is dispatched.
            _chatEndedEvent.postValue(KusResult.Loading)
            when (val result = chatProvider.endConversation(conversationId)) {
                is KusResult.Success -> {
                    _chatEndedEvent.postValue(KusResult.Success(true))
                }

                is KusResult.Error -> {
                    // A failure is only logged and then reported as false, so the UI hides the
                    // spinner and keeps the sheet open instead of showing an error.
                    KusLog.kusLogDebug("Error ending chat ${result.exception.localizedMessage}")
                    _chatEndedEvent.postValue(KusResult.Success(false))
                }

                else -> {}
            }
        }
    }
}
