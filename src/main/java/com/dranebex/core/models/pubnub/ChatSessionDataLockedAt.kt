/*
 * Holds the op value of a session's lockedAt change; op may be null.
 */
package com.dranebex.core.models.pubnub

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ChatSessionDataLockedAt(val op: String?)
