/*
 * @Json names map the wire strings, including the chat_message and satisfaction_response types.
 */
package com.dranebex.core.models

import com.squareup.moshi.Json

enum class KusModelType {
    @Json(name = "chat_message")
    CHAT_MESSAGE,

    @Json(name = "satisfaction_response")
    SATISFACTION_RESPONSE,

    @Json(name = "conversation")
    CONVERSATION,

    @Json(name = "customer")
    CUSTOMER
}
