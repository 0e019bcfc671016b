package com.dranebex.ui.ui.chat

import com.dranebex.core.models.KusInitialMessage
import com.dranebex.core.models.chat.KusChatMessageDirection
import com.dranebex.core.utils.log.KusLog
import com.dranebex.ui.model.KusUIChatMessage
import com.dranebex.ui.model.KusUiChatMessageType
import com.dranebex.ui.model.KusUiTemplate
import java.util.Calendar

/**
 * Builds the opening messages of a new conversation and appends them to any messages already
 * shown.
 */
internal suspend fun KusChatViewModel.initNewConversationJob(
    assistantId: String?,
    defaultMessage: KusInitialMessage?,
) {
    val initialMessages = mutableListOf<KusUIChatMessage>()
    var quickReply: KusUiTemplate? = null

    // An explicit assistantId wins over the one from chat settings. A failed settings fetch gives
    // null and falls through to the default agent message branch.
    val currentAssistantId = assistantId ?: chatProvider.getChatSettings().dataOrNull?.assistantId()

    if (currentAssistantId != null) {
        val msgs = chatMessageRepository.getInitialMessages(currentAssistantId)

        // Each message is converted together with the one after it, and the last one gets null as
        // its next message.
        val chatMsgs = msgs.mapIndexed { index, msg ->
            val nextMsg = msgs.getOrNull(index + 1)
            chatMessageFor(msg, nextMsg)
        }

        if (chatMsgs.isNotEmpty()) {
            initialMessages.addAll(chatMsgs)
            // The quick reply is taken only when the assistant produced messages; otherwise it
            // stays null.
            quickReply = extractQuickReply(msgs)
        }
    } else if (defaultMessage?.direction == KusChatMessageDirection.AGENT) {
        // Only set the default agent reply if there is no assistant
        initialMessages.add(
            KusUIChatMessage.OtherChatMessage(
                id = "0",
                message = defaultMessage.body,
                createdAt = Calendar.getInstance().timeInMillis,
                user = chatMessageRepository.getOrgAsUser(),
                type = KusUiChatMessageType.TEXT,
            ),
        )
    }

    // A customer default message is shown as a self message and posted right away
    if (defaultMessage?.direction == KusChatMessageDirection.CUSTOMER) {
        val msg = KusUIChatMessage.SelfChatMessage(
            id = "0",
            message = defaultMessage.body,
            createdAt = Calendar.getInstance().timeInMillis,
            type = KusUiChatMessageType.TEXT,
        )
        initialMessages.add(msg)
        // Trigger the POST to the API to create a new conversation
        try {
            // A failed post is only logged, and the self message stays in the list; one sent shows
            // as the conversation holds it, which may be shown already.
            if (postMessageWithAttachments(defaultMessage.body)) initialMessages.remove(msg)
        } catch (ex: Exception) {
            KusLog.kusLogDebug("Error creating new conversation with customer default message ${ex.localizedMessage}")
        }
        // A customer default message clears any quick reply taken from the assistant messages.
        quickReply = null
    }

    val currentChatMsgs = _chatUiData.value?.chatMessages

    val updatedChatMessages: List<KusUIChatMessage> =
        if (_chatUiData.value == null || currentChatMsgs == null) {
            initialMessages
        } else {
            currentChatMsgs.toMutableList().apply {
                addAll(initialMessages)
            }
        }

    // With no UI data yet, a new ChatUiData holds only the initial messages. Otherwise the
    // existing data is copied with the messages appended and the template replaced, even by null. It is
    // set at once, on the main thread: posted, it could replace a pending post of the conversation's messages.
    _chatUiData.setValue(
        _chatUiData.value?.copy(
            chatMessages = updatedChatMessages,
            template = quickReply,
        ) ?: ChatUiData(
            template = quickReply,
            chatMessages = initialMessages,
        ),
    )
}
