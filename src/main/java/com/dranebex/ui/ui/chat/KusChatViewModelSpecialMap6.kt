/*
 * Turns each network state into a one-shot event saying whether the chat should reconnect, as the
 * network monitor decides.
 */
package com.dranebex.ui.ui.chat

import androidx.arch.core.util.Function
import com.dranebex.ui.model.KusEvent
import com.dranebex.ui.utils.KusNetworkMonitor

internal class KusChatViewModelSpecialMap6<I, O>(
    private val networkMonitor: KusNetworkMonitor
) : Function<I, O> {
    override fun apply(input: I): O {
        return KusEvent(networkMonitor.shouldReconnect(input as Boolean)) as O
    }
}
