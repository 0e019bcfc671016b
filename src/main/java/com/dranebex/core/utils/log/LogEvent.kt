/*
 * Typed log records for event bus subscribers; Error and Info also carry an optional exception.
 */
package com.dranebex.core.utils.log

sealed class LogEvent {
    data class Debug(val message: String) : LogEvent()
    data class Error(val message: String, val exception: java.lang.Exception?) : LogEvent()
    data class Info(val message: String, val exception: java.lang.Exception?) : LogEvent()
    data class Pubnub(val message: String) : LogEvent()
}
