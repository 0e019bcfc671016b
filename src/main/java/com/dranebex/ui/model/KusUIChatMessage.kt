package com.dranebex.ui.model

import com.dranebex.core.models.chat.KusChatAttachment
import com.dranebex.core.models.chat.KusChatMessageDirection
import com.dranebex.core.models.chat.KusCsatScale
import com.dranebex.core.models.chat.KusDeflectionTemplate
import com.dranebex.core.models.chat.KusKObjectAction
import com.dranebex.core.models.chat.KusMLLChild
import com.dranebex.core.models.chat.KusMessageAction
import com.dranebex.core.models.chat.KusSatisfaction
import com.dranebex.core.models.chat.KusTypingIndicator
import com.dranebex.core.models.chat.KusTypingStatus
import com.dranebex.core.models.chat.KusUser
import com.dranebex.core.models.kb.KusKbArticle

/**
 * A row of the chat screen. A message shows its time only where the screen shows one, and the
 * agent's avatar only on the last message of the agent's turn.
 */
internal sealed class KusUIChatMessage {
    abstract val id: String

    data class SelfChatMessage(
        override val id: String,
        val message: String?,
        val createdAt: Long?,
        val type: KusUiChatMessageType,
        val state: KusUIChatMessageState = KusUIChatMessageState.SENT,
        val attachment: KusChatAttachment? = null
    ) : KusUIChatMessage()

    data class OtherChatMessage(
        override val id: String,
        val message: String?,
        val createdAt: Long?,
        val user: KusUser?,
        val type: KusUiChatMessageType,
        val attachment: KusChatAttachment? = null,
        val isAiResponse: Boolean = false
    ) : KusUIChatMessage()

    /**
     * An answer that offers knowledge base articles.
     */
    data class KbArticleListChatMessage(
        override val id: String,
        val message: String?,
        val createdAt: Long?,
        val user: KusUser?,
        val articles: List<KusKbArticle>?,
        val isAiResponse: Boolean = false
    ) : KusUIChatMessage()

    data class KusChatEvent(override val id: String, val type: KusUIEventType) : KusUIChatMessage()
}

internal enum class KusUIChatMessageState { SENDING, SENT, FAILED }

internal enum class KusUIEventType { NEW_MESSAGES }

internal enum class KusUIChatMessageError { AUTH_ERROR, OTHER_ERROR }

internal fun KusSplitChatMessage.asUIModel(showTimeStamp: Boolean, showAgent: Boolean): KusUIChatMessage {
    val time = createdAt.takeIf { showTimeStamp }
    if (direction == KusChatMessageDirection.CUSTOMER) {
        return KusUIChatMessage.SelfChatMessage(id, body, time, type, attachment = attachment)
    }
    val user = sentByUser.takeIf { showAgent }
    val isAiResponse = template?.meta?.isAiResponse == true
    (template as? KusDeflectionTemplate)?.let {
        return KusUIChatMessage.KbArticleListChatMessage(id, body, time, user, it.messageActions, isAiResponse)
    }
    return KusUIChatMessage.OtherChatMessage(id, body, time, user, type, attachment, isAiResponse)
}

/**
 * What the chat offers below its messages: quick replies (with the articles that deflect), or the
 * button that opens a multi-level list.
 */
internal sealed class KusUiTemplate

internal data class KusQuickReply(
    val lockInput: Boolean,
    val articles: List<KusKbArticle>? = null,
    val type: String? = null,
    val actions: List<KusMessageAction>? = null,
    val kObjectActions: List<KusKObjectAction>? = null,
    val mll: KusMLLChild? = null
) : KusUiTemplate()

/**
 * Told of the quick reply, or the card of a list, that the customer picked.
 */
internal interface QuickReplyClickListener {
    fun quickReplySelected(action: KusMessageAction)
    fun kObjectActionSelected(action: KusKObjectAction)
}

/**
 * A survey as the chat shows it, with the agent who asks.
 */
internal data class KusUIChatSatisfaction(
    val id: String,
    val conversationId: String?,
    val introduction: String?,
    val ratingPrompt: String?,
    val scale: KusCsatScale?,
    val rating: Int?,
    val lockedAt: Long?,
    val hasFollowupQuestion: Boolean,
    val createdAt: Long?,
    val user: KusUser?,
    val satisfaction: KusSatisfaction
)

internal fun KusSatisfaction.asUIModel(user: KusUser?) = KusUIChatSatisfaction(
    id, conversationId, form?.introduction, form?.ratingPrompt, form?.scale, response?.rating, lockedAt,
    !form?.questions.isNullOrEmpty(), createdAt, user, this
)

/**
 * The row that tells that the conversation went on in another one.
 */
internal data class KusUIChatMergedEvent(val conversationMergeId: String)

/**
 * The row that shows an agent (or the assistant) typing.
 */
internal data class KusUITypingIndicator(val user: KusUser?, val status: KusTypingStatus)

internal fun KusTypingIndicator.toUiModel() = KusUITypingIndicator(user, status)

/**
 * Told of what is done with a message's row: its text long-pressed, its image or attachment
 * opened, or a failed message sent again.
 */
internal interface ChatMessageItemListener {
    fun onTextLongClicked(text: String)
    fun onImageClicked(imageUrl: String?)
    fun onAttachmentClicked(message: KusUIChatMessage)
    fun onRetryClicked(message: KusUIChatMessage.SelfChatMessage)
}

/**
 * Told of a rating given in a survey's row, and of the button that opens its form.
 */
internal interface SatisfactionRatingItemListener {
    fun onRatingClicked(rating: Int, data: KusUIChatSatisfaction)
    fun changeFeedbackClicked(data: KusUIChatSatisfaction, isFormLocked: Boolean)
}
