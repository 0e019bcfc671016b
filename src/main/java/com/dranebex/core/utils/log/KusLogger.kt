package com.dranebex.core.utils.log

interface KusLogger {
    fun kusLogDebug(info: String)
    fun kusLogError(info: String, e: Exception? = null)
    fun kusLogInfo(info: String, e: Exception? = null)
    fun kusLogPubnub(info: String)
}
