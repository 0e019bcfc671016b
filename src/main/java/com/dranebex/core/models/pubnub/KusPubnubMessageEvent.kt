package com.dranebex.core.models.pubnub

import com.squareup.moshi.JsonClass

/**
 * The event that a PubNub message carries.
 */
@JsonClass(generateAdapter = true)
data class KusPubnubMessageEvent(val name: KusPubnubMessageEventType?, val eventType: KusPubnubMessageEventType?)
