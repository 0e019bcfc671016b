/*
 * Creates KusEndChatViewModel with the given conversation id and chat provider. create ignores
 * modelClass, always builds this view model and casts it to T unchecked, so this factory must only
 * be asked for KusEndChatViewModel.
 */
package com.dranebex.ui.ui.chat.end

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.dranebex.core.providers.KusChatProvider

internal class KusEndChatViewModelFactory(
    private val conversationId: String, private val chatProvider: KusChatProvider
) :
    ViewModelProvider.NewInstanceFactory() {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return KusEndChatViewModel(conversationId, chatProvider) as T
    }
}
