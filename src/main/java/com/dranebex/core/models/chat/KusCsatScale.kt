package com.dranebex.core.models.chat

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class KusCsatScale(
    val labelHigh: String,
    val labelLow: String,
    val type: KusSatisfactionScaleType,
    val options: Int
)

enum class KusSatisfactionScaleType {
    @Json(name = "emoji")
    EMOJI,

    @Json(name = "number")
    NUMBER,

    @Json(name = "thumb")
    THUMB
}
