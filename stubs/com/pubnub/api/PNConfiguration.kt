/*
 * Stand-in for the PubNub Kotlin SDK's PNConfiguration (pubnub-kotlin is not served; the served
 * pubnub-core-api holds the models, enums and errors only). It keeps the settings that the chat SDK
 * writes; the local network (PubNub.kt) reads only userId.
 */
package com.pubnub.api

import com.pubnub.api.enums.PNLogVerbosity
import com.pubnub.api.retry.RetryConfiguration

class PNConfiguration(var userId: UserId) {
    var publishKey: String = ""
    var subscribeKey: String = ""
    var authToken: String? = null
    var isSecure: Boolean = true
    var logVerbosity: PNLogVerbosity = PNLogVerbosity.NONE
    var retryConfiguration: RetryConfiguration = RetryConfiguration.None
}
