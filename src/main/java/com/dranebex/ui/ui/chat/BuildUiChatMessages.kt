/*
 * Turns a mixed list from the chat source into screen state. Each KusSplitChatMessage becomes a UI
 * message shaped by the element after it. The last KusSatisfaction in the list wins, and a
 * template is pulled from the whole list. While the user is scrolled away, a NEW_MESSAGES marker
 * is inserted at the saved lastSeenIndex. The result is posted to _chatUiData, and then the scroll
 * button state is updated.
 */
package com.dranebex.ui.ui.chat

import com.dranebex.core.models.chat.KusSatisfaction
import com.dranebex.ui.model.KusQuickReply
import com.dranebex.ui.model.KusSplitChatMessage
import com.dranebex.ui.model.KusUIChatMessage
import com.dranebex.ui.model.KusUIChatSatisfaction
import com.dranebex.ui.model.KusUIEventType
import com.dranebex.ui.model.asUIModel

internal suspend fun KusChatViewModel.buildUiChatMessages(chatResponse: List<Any?>) {
  val localChatMessageArrayList = ArrayList(chatResponse)
  val chatMessageList = mutableListOf<KusUIChatMessage>()
  var uiSatisfaction: KusUIChatSatisfaction? = null

  localChatMessageArrayList.forEachIndexed { index, msg ->
    when (msg) {
      is KusSplitChatMessage -> {
        // The next raw element can be of any type. It is null after the last element, which lets
        // chatMessageFor treat the tail differently.
        val nextElement = localChatMessageArrayList.getOrNull(index + 1)
        chatMessageList += chatMessageFor(msg, nextElement)
      }

      is KusSatisfaction -> uiSatisfaction = msg.asUIModel(getUser(null))
    }
  }

  // Deflection articles are recorded only when the extracted template is a KusQuickReply that has
  // articles.
  val template = extractQuickReply(localChatMessageArrayList)

  (template as? KusQuickReply)?.articles?.let(kbRepository::setLastReceivedDeflectionArticles)

  val sentBeforeMessage = _chatUiData.value?.chatMessages?.lastOrNull()
  val receivedMessage = chatMessageList.lastOrNull()
  // The last message already on screen is compared with the last newly built one. A differing tail
  // means something arrived since the previous post.
  val messageReceivedWhilePaused = sentBeforeMessage != null && sentBeforeMessage != receivedMessage

  // The marker position is saved only once per pause. Ten old messages give index 9, so the marker
  // lands just before the old last message.
  if (lastSeenIndex == null && messageReceivedWhilePaused && receivedMessage is KusUIChatMessage.OtherChatMessage && _showScrollButton.value?.shouldShowButton == true) {
    // Scroll is Paused, a new message has been received, so save the index
    lastSeenIndex = _chatUiData.value?.chatMessages?.size?.minus(1)

    chatMessageList.add(
      lastSeenIndex!!,
      KusUIChatMessage.KusChatEvent("123", KusUIEventType.NEW_MESSAGES)
    )
  } else if (lastSeenIndex != null && receivedMessage is KusUIChatMessage.OtherChatMessage) {
    // chatMessageList is rebuilt on every call, so later rebuilds must insert the marker again at
    // the saved index.
    if (_showScrollButton.value?.shouldShowButton == true) {
      chatMessageList.add(
        lastSeenIndex!!,
        KusUIChatMessage.KusChatEvent("123", KusUIEventType.NEW_MESSAGES)
      )
    }
  }

  // postValue is asynchronous, so values read from _chatUiData above still reflect the earlier
  // state.
  val currentChatUiData = _chatUiData.value
  currentChatUiData?.let {
    _chatUiData.postValue(
      it.copy(
        chatMessages = chatMessageList,
        satisfaction = uiSatisfaction,
        template = template
      )
    )
  } ?: _chatUiData.postValue(
    ChatUiData(
      chatMessages = chatMessageList,
      satisfaction = uiSatisfaction,
      template = template
    )
  )

  // If _showScrollButton has no value, the copy gives null and null is posted.
  _showScrollButton.postValue(_showScrollButton.value?.copy(shouldShowNewMessageText = messageReceivedWhilePaused))
}
