/*
 * Holds an assistant's identity and dialog position, plus the request bodies that start an
 * assistant and send it a customer's message.
 */
package com.dranebex.core.models.chat

data class KusAssistant(
    val id: String,
    val publicName: String? = null,
    val avatarUrl: String? = null,
    val dialog: String? = null,
    val node: String? = null,
    val initialMessages: List<String>? = null
)

data class KusActiveAssistant(val assistantId: String, val dialogId: String? = null)

data class KusAssistantInitNetworkPostBody(val assistantId: String, val dialogId: String?)

/**
 * body and conversationId are the only non-nullable fields; the assistant, dialog, node,
 * deflection, action and attachment fields may each be null.
 */
data class KusAssistantMessageNetworkPostBody(
    val body: String,
    val assistantId: String?,
    val dialog: String?,
    val node: String?,
    val isFirstMessage: List<String>?,
    val conversationId: String,
    val lastDeflectionData: KusKbLastDeflectionData?,
    val action: String?,
    val attachmentIds: List<String>?
)
