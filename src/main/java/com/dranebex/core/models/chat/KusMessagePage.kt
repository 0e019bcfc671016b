package com.dranebex.core.models.chat

import com.squareup.moshi.JsonClass

/**
 * A page of messages; each item is a KusChatMessage or a KusSatisfaction.
 */
@JsonClass(generateAdapter = true)
data class KusMessagePage(val data: List<Any>?)
