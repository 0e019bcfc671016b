/*
 * Lists the states of a satisfaction survey, and Moshi maps each one to its lowercase wire name.
 */
package com.dranebex.core.models.chat

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = false)
enum class KusCsatStatus {
    @Json(name = "offered")
    OFFERED,

    @Json(name = "rated")
    RATED,

    @Json(name = "commented")
    COMMENTED,

    @Json(name = "scheduled")
    SCHEDULED,

    @Json(name = "unresponded")
    UNRESPONDED,

    /**
     * The wire name "canceled" is spelled differently from the constant; only the Json name is
     * matched.
     */
    @Json(name = "canceled")
    CANCELLED
}
