package com.dranebex.ui.model

import com.dranebex.core.models.chat.KusChatAttachment
import com.dranebex.core.models.chat.KusSatisfaction
import com.dranebex.core.models.chat.KusUser
import com.dranebex.core.models.kb.KusKbArticle

/**
 * A row of the chat screen.
 */
internal sealed class KusUIChatMessage {
    abstract val id: String

    data class SelfChatMessage(
        override val id: String,
        val body: String?,
        val createdAt: Long,
        val messageType: KusUiChatMessageType,
        val state: KusUIChatMessageState = KusUIChatMessageState.SENT,
        val attachment: KusChatAttachment? = null
    ) : KusUIChatMessage()

    data class OtherChatMessage(
        override val id: String,
        val body: String?,
        val createdAt: Long,
        val senderId: KusUser?,
        val messageType: KusUiChatMessageType
    ) : KusUIChatMessage()

    data class KusChatEvent(override val id: String, val type: KusUIEventType) : KusUIChatMessage()
}

internal enum class KusUIChatMessageState { SENDING, SENT, FAILED }

internal enum class KusUIEventType { NEW_MESSAGES }

internal enum class KusUIChatMessageError { AUTH_ERROR, OTHER_ERROR }

/**
 * What the chat offers below its messages: quick replies (with the articles that deflect).
 */
internal sealed class KusUiTemplate

internal data class KusQuickReply(val lockInput: Boolean, val articles: List<KusKbArticle>? = null) : KusUiTemplate()

/**
 * A survey as the chat shows it, with the agent who asks.
 */
internal data class KusUIChatSatisfaction(val id: String, val introduction: String?, val user: KusUser?)

internal fun KusSatisfaction.asUIModel(user: KusUser?) = KusUIChatSatisfaction(id, form?.introduction, user)
