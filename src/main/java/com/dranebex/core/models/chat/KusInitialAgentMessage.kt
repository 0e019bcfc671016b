/*
 * The nesting follows the JSON path meta.template.text of an initial agent message.
 */
package com.dranebex.core.models.chat

data class KusInitialMessageTemplate(val text: String)

data class KusInitialMessageMeta(val template: KusInitialMessageTemplate)

data class KusInitialAgentMessage(val meta: KusInitialMessageMeta)
