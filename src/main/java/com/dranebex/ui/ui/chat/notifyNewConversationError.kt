package com.dranebex.ui.ui.chat

import com.dranebex.core.models.KusResult
import com.dranebex.ui.Dranebex

private suspend fun KusChatViewModel.notifyNewConversationError(
    result: KusResult<Pair<String, *>>,
) {
    val errorCallback = Dranebex.openNewConversationMap[safeArgsConversationId]
    // Requires an Error result; its exception is passed on in a new Error.
    errorCallback?.invoke(KusResult.Error((result as KusResult.Error).exception))
}
