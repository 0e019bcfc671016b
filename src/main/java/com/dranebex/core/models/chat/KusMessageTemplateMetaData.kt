/*
 * Optional flags attached to a template; each is null when unset.
 */
package com.dranebex.core.models.chat

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class KusMessageTemplateMetaData(
    val isAiResponse: Boolean? = null,
    val lockInput: Boolean? = null
)
