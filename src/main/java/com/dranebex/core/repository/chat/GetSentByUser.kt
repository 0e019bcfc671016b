package com.dranebex.core.repository.chat

import com.dranebex.core.models.KusResult
import com.dranebex.core.models.chat.KusChatMessage
import com.dranebex.core.models.chat.KusChatMessageDirection
import com.dranebex.core.models.chat.KusUser

internal suspend fun KusChatMessageRepositoryImpl.getSentByUser(
    chatMessage: KusChatMessage,
): KusUser? {
    val sentById = chatMessage.sentById
    // Only agent messages with a sentById trigger a user lookup; every other message resolves to
    // null.
    val sentByUser = if (chatMessage.direction == KusChatMessageDirection.AGENT &&
        sentById != null
    ) {
        userRepository.getUser(sentById).dataOrNull
    } else {
        return null
    }
    return sentByUser
}
