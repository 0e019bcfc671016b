package com.dranebex.ui.ui.chat

import com.dranebex.core.models.KusResult
import com.dranebex.ui.Dranebex

/**
 * Notify only with the first value of the result's pair.
 */
private suspend fun KusChatViewModel.notifyNewConversationSuccess(
    result: KusResult<Pair<String, *>>,
) {
    // The callback is looked up by safeArgsConversationId; if none is registered, nothing is
    // notified.
    val successCallback = Dranebex.openNewConversationMap[safeArgsConversationId]
    // Throws unless the result is a Success; the pair's second value is dropped.
    val newResult = KusResult.Success((result as KusResult.Success).data.first)
    successCallback?.invoke(newResult)
}
