/*
 * Request body for sending a message; only conversationId is required, and every other field may
 * be null.
 */
package com.dranebex.core.models.chat

data class KusChatMessageNetworkPostBody(
    val conversationId: String,
    val text: String?,
    val payloadText: String?,
    val lastDeflectionData: KusKbLastDeflectionData?,
    val attachments: List<String>?,
    val initialAgentMessages: List<KusInitialAgentMessage>?
)
