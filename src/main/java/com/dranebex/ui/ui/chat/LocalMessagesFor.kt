/*
 * Builds the local self messages for one send. It adds one text message when the trimmed text is
 * not blank, then one message per attachment, all in the given state.
 */
package com.dranebex.ui.ui.chat

import com.dranebex.core.models.chat.KusChatAttachment
import com.dranebex.ui.model.KusUIChatMessage
import com.dranebex.ui.model.KusUIChatMessageState

internal fun KusChatViewModel.localMessagesFor(
    message: String?,
    state: KusUIChatMessageState,
    attachments: List<KusChatAttachment>?
  ): List<KusUIChatMessage.SelfChatMessage> {
    val localMessages = mutableListOf<KusUIChatMessage.SelfChatMessage>()

    // Null or whitespace-only text adds no entry, and a null attachment list adds none, so the
    // result may be empty.
    if (message?.trim().isNullOrBlank().not()) {
      localMessages.add(createSelfChatMessage(state, message?.trim(), null))
    }

    attachments?.forEach { attachment ->
      localMessages.add(createSelfChatMessage(state, null, attachment))
    }
    return localMessages
  }
