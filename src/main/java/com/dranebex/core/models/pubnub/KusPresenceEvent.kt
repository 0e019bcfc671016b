/*
 * Lists the two presence states, each with a lowercase text title.
 */
package com.dranebex.core.models.pubnub

enum class KusPresenceEvent(val title: String) {
    ONLINE("online"),
    OFFLINE("offline")

}
