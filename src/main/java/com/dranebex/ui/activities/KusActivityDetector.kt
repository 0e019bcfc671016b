/*
 * Reports presence to KusChatProvider as the observed lifecycle moves: ON_START sends ONLINE and
 * ON_STOP sends OFFLINE, so each visible stretch of the owner is bracketed by one pair of events.
 */
package com.dranebex.ui.activities

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import com.dranebex.core.models.pubnub.KusPresenceEvent
import com.dranebex.core.providers.KusChatProvider

internal class KusActivityDetector(val chatProvider: KusChatProvider): LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun offlineDetector(){
        chatProvider.sendPresenceActivity(KusPresenceEvent.OFFLINE)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onlineDetector(){
        chatProvider.sendPresenceActivity(KusPresenceEvent.ONLINE)
    }
}
