package com.dranebex.ui.ui.chat

import com.dranebex.core.exception.KusAuthorizationException
import com.dranebex.core.models.KusResult
import com.dranebex.core.utils.log.KusLog
import com.dranebex.ui.model.KusEvent
import com.dranebex.ui.model.KusUIChatMessageError

/**
 * Maps an Error/Success result into an Event:
 *
 * 1. An error whose message mentions UnknownHostException becomes null.
 * 2. It only triggers when [shouldEmitError] is true, else emits null.
 * 3. If the error is unauthenticated, emit [KusUIChatMessageError.AUTH_ERROR]
 */
internal object KusChatViewModelErrorFetchingMessagesEvent :
        (KusResult<List<Any>>, Boolean) -> KusEvent<KusUIChatMessageError?> {

    override fun invoke(
        chatMessagesResult: KusResult<List<Any>>,
        shouldEmitError: Boolean,
    ): KusEvent<KusUIChatMessageError?> {
        // When shouldEmitError is false the result is never inspected, and the event always wraps
        // null.
        return if (shouldEmitError) {
            var chatMessageError: KusUIChatMessageError? = null

            if (chatMessagesResult is KusResult.Error) {
                KusLog.kusLogDebug("chatMessageResult exception: ${chatMessagesResult.exception.message}")

                // A null message counts as showable, because "!= true" turns a null from
                // contains() into true. Only a message naming UnknownHostException is suppressed,
                // which leaves the event null.
                val shouldShowError = chatMessagesResult.exception.message?.contains("UnknownHostException") != true

                if (shouldShowError) {
                    chatMessageError = when (chatMessagesResult.exception) {
                        is KusAuthorizationException -> KusUIChatMessageError.AUTH_ERROR
                        else -> KusUIChatMessageError.OTHER_ERROR
                    }
                }
            }

            // A Success result also ends here, with a null error.
            KusEvent(chatMessageError)
        } else {
            KusEvent(null)
        }
    }
}
