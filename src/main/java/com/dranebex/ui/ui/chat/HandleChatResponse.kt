/*
 * Unwraps a successful chat result and passes its list to buildUiChatMessages.
 */
package com.dranebex.ui.ui.chat

import com.dranebex.core.models.KusResult

internal suspend fun KusChatViewModel.handleChatResponse(response: KusResult<List<Any>>) {
  (response as KusResult.Success).let { success ->
    buildUiChatMessages(success.data)
  }
}
