/*
 * Declares the suspending chat-assistant operations, each wrapped in a KusResult. They cover
 * loading an assistant, with or without a dialog id, and posting a message to a conversation with
 * an optional action, deflection data and attachments. They also send knowledge-base deflection
 * data. clear is the only non-suspending member.
 */
package com.dranebex.core.repository.chat

import com.dranebex.core.models.KusResult
import com.dranebex.core.models.chat.KusAssistant
import com.dranebex.core.models.chat.KusChatAttachment
import com.dranebex.core.models.chat.KusChatMessage
import com.dranebex.core.models.chat.KusKbLastDeflectionData
import com.dranebex.core.models.chat.KusMessageAction

internal interface KusAssistantRepository {

    suspend fun fetchAssistant(
        assistantId: String,
        dialogId: String?
    ): KusResult<KusAssistant>

    /**
     * messageAction has a default but comes before required parameters, so omitting it requires
     * naming the later arguments.
     */
    suspend fun postAssistantMessage(
        body: String,
        messageAction: KusMessageAction? = null,
        conversationId: String,
        assistantId: String,
        isInitialMessage: Boolean = false,
        lastDeflectionData: KusKbLastDeflectionData? = null,
        attachments: List<KusChatAttachment>? = null
    ): KusResult<KusChatMessage>

    suspend fun getAssistant(
        assistantId: String
    ): KusResult<KusAssistant>

    suspend fun putAssistantKbDeflections(
        conversationId: String,
        lastDeflectionData: KusKbLastDeflectionData? = null
    ): KusResult<Boolean>

    fun clear()
}
