package com.dranebex.ui.ui.chat

import com.dranebex.ui.model.KusUIChatMessage
import com.dranebex.ui.model.KusUIChatSatisfaction
import com.dranebex.ui.model.KusUiTemplate

/**
 * What the chat screen shows: its rows, the survey, the offered template and the messages that are
 * still being sent.
 */
internal data class ChatUiData(
    val chatMessages: List<KusUIChatMessage> = emptyList(),
    val satisfaction: KusUIChatSatisfaction? = null,
    val template: KusUiTemplate? = null,
    val localMessages: List<KusUIChatMessage.SelfChatMessage>? = null
)
