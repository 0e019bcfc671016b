/*
 * Hands the view-model provider a KusCsatChatViewModel made from the survey and chat provider
 * given to the factory, whatever class it is asked for.
 */
package com.dranebex.ui.ui.chat.csat

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.dranebex.core.models.chat.KusSatisfaction
import com.dranebex.core.providers.KusChatProvider

/**
 * Makes the form sheet's view model for its survey.
 */
internal class KusSatisfactionChatViewModelFactory(
    private val csat: KusSatisfaction,
    private val chatProvider: KusChatProvider
) : ViewModelProvider.Factory {
    /**
     * The cast is unchecked, so a request for some other class fails only at the caller.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = KusCsatChatViewModel(csat, chatProvider) as T
}
