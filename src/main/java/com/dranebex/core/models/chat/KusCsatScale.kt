/*
 * Holds a survey's rating scale: end labels, display style and an integer options value.
 */
package com.dranebex.core.models.chat

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Moshi uses a generated adapter for this class instead of reflection.
 */
@JsonClass(generateAdapter = true)
@Parcelize
data class KusCsatScale(
    val labelHigh: String,
    val labelLow: String,
    val type: KusSatisfactionScaleType,
    val options: Int
) : Parcelable

/**
 * The wire names are emoji, number and thumb.
 */
enum class KusSatisfactionScaleType {
    @Json(name = "emoji")
    EMOJI,

    @Json(name = "number")
    NUMBER,

    @Json(name = "thumb")
    THUMB
}
