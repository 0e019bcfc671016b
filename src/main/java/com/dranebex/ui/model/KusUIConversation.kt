package com.dranebex.ui.model

import com.dranebex.core.models.chat.KusConversation
import com.dranebex.core.models.chat.KusConversationPreview
import com.dranebex.core.models.chat.KusUser

/**
 * A conversation as the chat history lists it, with the user shown beside it.
 */
data class KusUIConversation(
    val id: String,
    val title: String?,
    val preview: KusConversationPreview?,
    val lastMessageAt: Long?,
    val unreadMessageCount: Int,
    val isClosed: Boolean,
    val user: KusUser?
)

internal fun KusConversation.toUIConversation(user: KusUser?) =
    KusUIConversation(id, title, preview, lastMessageAt, unreadMessageCount, isConversationClosed, user)
