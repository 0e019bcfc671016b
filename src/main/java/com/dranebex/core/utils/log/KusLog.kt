/*
 * Writes messages to logcat under one shared tag and republishes each as a LogEvent on eventBus,
 * so other code can observe log output. Each public method picks a level, and messages the
 * configured level filters out reach neither logcat nor the bus. kusLogPubnub is logged and
 * published as an ordinary Debug event.
 */
package com.dranebex.core.utils.log

import android.annotation.SuppressLint
import android.util.Log
import androidx.annotation.WorkerThread

@SuppressLint("LogNotTimber")
object KusLog : KusLogger {

    val eventBus = EventBus<LogEvent>()

    private fun kusLogMessage(
        kusLogType: KusLogLevel,
        info: String,
        e: Exception? = null
    ) {
        // A message passes only when its level number is at most the configured one; for example,
        // Debug (3) is dropped when the core level is Info (2).
        if (!kusLogType.isLoggable()) {
            return
        }
        when (kusLogType) {
            KusLogLevel.Info -> {
                Log.i(DRANEBEX_TAG, info, e)
                eventBus.publish(LogEvent.Info(info, e))
            }
            KusLogLevel.Error -> {
                Log.e(DRANEBEX_TAG, info, e)
                eventBus.publish(LogEvent.Error(info, e))
            }
            else -> {
                Log.d(DRANEBEX_TAG, info, e)
                eventBus.publish(LogEvent.Debug(info))
            }
        }
    }

    @WorkerThread
    override fun kusLogDebug(info: String) {
        kusLogMessage(KusLogLevel.Debug, info)
    }

    @WorkerThread
    override fun kusLogError(info: String, e: Exception?) {
        kusLogMessage(KusLogLevel.Error, info, e)
    }

    @WorkerThread
    override fun kusLogInfo(info: String, e: Exception?) {
        kusLogMessage(KusLogLevel.Info, info, e)
    }

    @WorkerThread
    override fun kusLogPubnub(info: String) {
        kusLogMessage(KusLogLevel.Debug, info)
    }
}
