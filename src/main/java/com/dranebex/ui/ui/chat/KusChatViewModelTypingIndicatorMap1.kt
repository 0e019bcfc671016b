/*
 * Maps the repository's agent typing indicator to its UI model, passing null through as null.
 */
package com.dranebex.ui.ui.chat

import androidx.arch.core.util.Function
import com.dranebex.core.models.chat.KusTypingIndicator
import com.dranebex.ui.model.toUiModel

internal class KusChatViewModelTypingIndicatorMap1<I, O> : Function<I, O> {
    override fun apply(input: I): O {
        return (input as KusTypingIndicator?)?.toUiModel() as O
    }
}
