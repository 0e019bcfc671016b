/*
 * Builds the chat screen's view model with a SavedStateHandle from the registry owner. It passes
 * the screen's arguments and dependencies through unchanged, except for a missing conversation id.
 */
package com.dranebex.ui.ui.chat

import android.os.Bundle
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.savedstate.SavedStateRegistryOwner
import com.dranebex.core.models.KusInitialMessage
import com.dranebex.core.providers.KusChatProvider
import com.dranebex.core.providers.KusPollerConfigProvider
import com.dranebex.ui.model.KusDescribeAttributes
import com.dranebex.ui.poller.KusChatPoller
import com.dranebex.ui.repository.KusUiChatMessageRepository
import com.dranebex.ui.repository.KusUiKbRepository
import com.dranebex.ui.utils.KusNetworkMonitor

/**
 * The unchecked cast is needed because create must return the requested type T, while this factory
 * only ever builds KusChatViewModel, whatever modelClass asks for.
 */
@Suppress("UNCHECKED_CAST")
internal class KusChatViewModelFactory(
    private val conversationId: String?,
    private val assistantId: String?,
    private val title: String?,
    private val defaultMessage: KusInitialMessage?,
    private val describeAttributes: KusDescribeAttributes?,
    private val chatProvider: KusChatProvider,
    private val chatPoller: KusChatPoller,
    private val pollerConfigProvider: KusPollerConfigProvider,
    private val chatMessageRepository: KusUiChatMessageRepository,
    private val kbRepository: KusUiKbRepository,
    private val networkMonitor: KusNetworkMonitor,
    owner: SavedStateRegistryOwner,
    defaultArgs: Bundle? = null
) : AbstractSavedStateViewModelFactory(owner, defaultArgs) {
    override fun <T : ViewModel> create(
        key: String,
        modelClass: Class<T>,
        handle: SavedStateHandle
    ): T {
        // A null conversation id becomes the empty string. The view model keeps it as its
        // conversation only if the repository's isValidConversationId accepts it, and otherwise
        // starts a new conversation; the string also stays the key for the host's new-conversation
        // callback.
        return KusChatViewModel(
            conversationId ?: "",
            assistantId,
            title,
            defaultMessage,
            describeAttributes,
            chatProvider,
            chatPoller,
            pollerConfigProvider,
            chatMessageRepository,
            kbRepository,
            networkMonitor = networkMonitor,
            savedStateHandle = handle
        ) as T
    }
}
