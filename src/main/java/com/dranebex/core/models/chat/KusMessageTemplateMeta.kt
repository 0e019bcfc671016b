/*
 * Wraps one chat message template under a single "template" field.
 */
package com.dranebex.core.models.chat

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class KusMessageTemplateMeta(val template: KusMessageTemplate)
