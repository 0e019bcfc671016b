/*
 * Wire value "in" reads as CUSTOMER and "out" as AGENT.
 */
package com.dranebex.core.models.chat

import com.squareup.moshi.Json

enum class KusChatMessageDirection {
    @Json(name = "in")
    CUSTOMER,

    @Json(name = "out")
    AGENT
}
