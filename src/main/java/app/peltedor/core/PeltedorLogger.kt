/*
 * Writes SDK log lines to Logcat under the "[Peltedor]" tag and copies each one to an optional
 * listener. Each line is prefixed with the current LogContext and a UUID shared for the process.
 */
package app.peltedor.core

import android.util.Log
import com.fentavio.peltedor.log.PeltedorLogLevel
import com.fentavio.peltedor.log.PeltedorLogListener
import logging.LogContext

/**
 * Global Peltedor logger that filters by [level] and forwards each logged line to [listener].
 */

object PeltedorLogger {
    @JvmField
    val sdkInfo: Lazy<Any?> = lazy(LazyProvider.uuidTag)
    @JvmField
    var level: PeltedorLogLevel = PeltedorLogLevel.OFF

    @JvmField
    var listener: PeltedorLogListener? = null

    @JvmStatic
    fun logDebug(message: String) {
        // A message passes when level's ordinal is at or below the message level's ordinal, so the
        // enum's declaration order decides which levels get through.
        if (level.ordinal <= PeltedorLogLevel.DEBUG.ordinal) {
            val endpoint = LogContext.current()
            val fullMessage = "$endpoint|${sdkInfo.value}|$message"
            Log.d("[Peltedor]", fullMessage)
            // The listener gets the severity appended after the message, e.g. "ctx|ID|hi" becomes
            // "ctx|ID|hiDEBUG|".
            listener?.onSTRLogReceived("${fullMessage}DEBUG|")
        }
    }

    @JvmStatic
    fun logWarning(message: String) {
        if (level.ordinal <= PeltedorLogLevel.WARNING.ordinal) {
            val endpoint = LogContext.current()
            val fullMessage = "$endpoint|${sdkInfo.value}|$message"
            Log.w("[Peltedor]", fullMessage)
            listener?.onSTRLogReceived("${fullMessage}WARN|")
        }
    }

    @JvmStatic
    fun logError(message: String) {
        if (level.ordinal <= PeltedorLogLevel.ERROR.ordinal) {
            val endpoint = LogContext.current()
            val fullMessage = "$endpoint|${sdkInfo.value}|$message"
            Log.e("[Peltedor]", fullMessage)
            listener?.onSTRLogReceived("${fullMessage}ERROR|")
        }
    }
}
