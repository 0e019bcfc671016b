package com.dranebex.core.network.services

import com.dranebex.core.utils.log.KusLog
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * Until the coroutine is cancelled, waits reAuthCycleTime milliseconds and then calls
 * initAndSubscribe. The fraction is truncated, so 1500.9 waits 1500 ms.
 */
internal suspend fun KusPubnubService.reinitializeLoop(reAuthCycleTime: Double) {
    while (currentCoroutineContext().isActive) {
        delay(reAuthCycleTime.toLong())
        KusLog.kusLogDebug("Reinitializing PubNub")
        initAndSubscribe()
    }
}
