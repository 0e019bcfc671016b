/*
 * For one split chat message, decides whether its timestamp and agent marker are shown by looking
 * at the item that follows it. It then converts the message with asUIModel.
 */
package com.dranebex.ui.ui.chat

import com.dranebex.core.models.chat.KusChatMessageDirection
import com.dranebex.core.models.chat.KusMessageTemplateType
import com.dranebex.ui.model.KusSplitChatMessage
import com.dranebex.ui.model.KusUIChatMessage
import com.dranebex.ui.model.KusUiChatMessageType
import com.dranebex.ui.model.asUIModel

internal fun chatMessageFor(currentMessage: KusSplitChatMessage, nextMessage: Any?): KusUIChatMessage {
    var showTimeStamp = true
    var showAgentMessage = false

    // The final agent message always shows the agent marker. Its timestamp shows only for
    // ANSWER_BUTTON_FEEDBACK, DEFLECTION or TEXT templates, and a null template hides it.
    if (nextMessage == null && currentMessage.direction == KusChatMessageDirection.AGENT) {
      showTimeStamp = currentMessage.template?.templateType ==
            KusMessageTemplateType.ANSWER_BUTTON_FEEDBACK.value ||
            currentMessage.template?.templateType == KusMessageTemplateType.DEFLECTION.value ||
            currentMessage.template?.templateType == KusMessageTemplateType.TEXT.value
      showAgentMessage = true
    }

    if (nextMessage != null) {
      if (nextMessage is KusSplitChatMessage) {
        // Messages under five minutes (300000 ms) apart share one timestamp. For example, messages
        // created at 0 and 120000 hide the first one's timestamp. Attachments keep their
        // timestamp.
        if (nextMessage.createdAt - currentMessage.createdAt < 5 * 60 * 1000 &&
          currentMessage.type != KusUiChatMessageType.ATTACHMENT
        ) {
          showTimeStamp = false
        }

        // The agent marker appears on the last agent message before the direction changes.
        if (nextMessage.direction != currentMessage.direction &&
          currentMessage.direction == KusChatMessageDirection.AGENT
        ) {
          showAgentMessage = true
        }
      }
    }

    return currentMessage.asUIModel(showTimeStamp = showTimeStamp, showAgent = showAgentMessage)
  }
