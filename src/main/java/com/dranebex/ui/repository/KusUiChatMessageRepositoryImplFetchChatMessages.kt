/*
 * Loads a conversation's messages in stages tracked by pagingStep, which persists on the
 * repository between calls. A refresh restarts at PUBNUB_INITIAL, which replaces the list with the
 * newest page. PUBNUB then prepends older pages by time token while full pages of 100 arrive, and
 * HISTORICAL prepends pages fetched before the earliest message's creation time. Each successful
 * fetch goes through processMessages before reaching the list helpers, errors are posted to
 * _chatMessagesList, and DONE_FETCHING does nothing.
 */
package com.dranebex.ui.repository

import com.dranebex.core.models.KusResult
import com.dranebex.core.utils.log.KusLog

import com.dranebex.ui.repository.KusUiChatMessageRepositoryImpl.PagingStep

internal suspend fun KusUiChatMessageRepositoryImpl.fetchChatMessagesPages(
    isRefreshing: Boolean,
    conversationId: String,
) {
    // Refreshing discards any paging progress, so loading starts again from the newest messages.
    if (isRefreshing) {
        pagingStep = PagingStep.PUBNUB_INITIAL
    }

    when (pagingStep) {
        PagingStep.PUBNUB_INITIAL -> {
            // Cleared before the fetch, so the step chosen afterwards depends only on whether it
            // was set again while this page was handled.
            containsFirstMessage = false
            KusLog.kusLogDebug("KusUiChatMessageRepository fetching recent messages")
            val newMessagesResult = chatProvider.fetchChatMessages(
                conversationId = conversationId,
                page = 1,
                pageSize = 100
            )

            val data = when (newMessagesResult) {
                is KusResult.Success -> processMessages(newMessagesResult)
                is KusResult.Error -> {
                    // Errors leave pagingStep unchanged, so the next call retries the same step.
                    _chatMessagesList.postValue(newMessagesResult)
                    return
                }
                else -> return
            }

            replaceChatMessages(data)

            KusLog.kusLogDebug("KusUiChatMessageRepository fetched ${data.size} messages during $pagingStep")
            // A full page means older messages may still be available through PubNub
            pagingStep =
                if (containsFirstMessage) PagingStep.DONE_FETCHING
                else when (newMessagesResult.dataOrNull?.size) {
                    // For example, 100 results stay on PUBNUB, while 37 results or a null size
                    // switch to HISTORICAL.
                    100 -> PagingStep.PUBNUB
                    else -> PagingStep.HISTORICAL
                }
            fetchChatMessages(conversationId)
        }

        PagingStep.PUBNUB -> {
            val startTimeToken = getFirstMsgPubnubTimeToken()
            // Without a time token for the earliest loaded message, paging switches to
            // timestamp-based history and fetches again.
            if (startTimeToken == null) {
                pagingStep = PagingStep.HISTORICAL
                fetchChatMessages(conversationId)
                return
            }

            KusLog.kusLogDebug("KusUiChatMessageRepository fetching recent messages with startTimeToken $startTimeToken")
            val beforeMessagesResult = chatProvider.fetchChatMessages(
                conversationId = conversationId,
                page = 1,
                pageSize = 100,
                startTimeToken = startTimeToken
            )

            val data = when (beforeMessagesResult) {
                is KusResult.Success -> processMessages(beforeMessagesResult)
                is KusResult.Error -> {
                    _chatMessagesList.postValue(beforeMessagesResult)
                    return
                }
                else -> return
            }

            // Older pages go before the messages already loaded, unlike the initial step, which
            // replaces the whole list.
            prependChatMessages(data)

            KusLog.kusLogDebug("KusUiChatMessageRepository fetched ${data.size} messages during $pagingStep")
            pagingStep =
                if (containsFirstMessage) PagingStep.DONE_FETCHING
                else when (beforeMessagesResult.dataOrNull?.size) {
                    100 -> PagingStep.PUBNUB
                    else -> PagingStep.HISTORICAL
                }
            fetchChatMessages(conversationId)
        }

        PagingStep.HISTORICAL -> {
            KusLog.kusLogDebug("KusUiChatMessageRepository fetching historical messages")
            val firstMsgCreatedAt = getFirstMsgCreatedAt()
            val PAGE_SIZE = 100
            val beforeMessagesResult =
                chatProvider.getChatMessagesBeforeTimestamp(conversationId, firstMsgCreatedAt, PAGE_SIZE)

            val data = when (beforeMessagesResult) {
                is KusResult.Success -> processMessages(beforeMessagesResult)
                is KusResult.Error -> {
                    _chatMessagesList.postValue(beforeMessagesResult)
                    return
                }
                else -> return
            }

            prependChatMessages(data)
            KusLog.kusLogDebug("KusUiChatMessageRepository fetched ${data.size} messages during $pagingStep")

            // A page of 100 or more, with no first message seen, keeps HISTORICAL; a shorter page
            // ends paging.
            val maxCount = beforeMessagesResult.data.size >= PAGE_SIZE
            pagingStep = if (!containsFirstMessage && maxCount) PagingStep.HISTORICAL else PagingStep.DONE_FETCHING
        }

        PagingStep.DONE_FETCHING -> {
            KusLog.kusLogDebug("Done fetching messages for conversation")
        }
    }
}
