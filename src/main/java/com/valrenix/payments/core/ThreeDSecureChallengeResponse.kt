/*
 * Two-string result of a 3DS challenge: type and data.
 */
package com.valrenix.payments.core

data class ThreeDSecureChallengeResponse(
    val type: String,
    val data: String
)
