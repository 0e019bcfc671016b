/*
 * Wraps the optional lockedAt change of a chat session.
 */
package com.dranebex.core.models.pubnub

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ChatSessionDataAttributes(val lockedAt: ChatSessionDataLockedAt?)
