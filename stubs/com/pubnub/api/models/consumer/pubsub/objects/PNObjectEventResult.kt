/*
 * Stand-in for the PubNub Kotlin SDK's object event (App Context change); the local network sends
 * none, the type is only named by the listener.
 */
package com.pubnub.api.models.consumer.pubsub.objects

import com.pubnub.api.models.consumer.pubsub.BasePubSubResult

class PNObjectEventResult(val result: BasePubSubResult)
