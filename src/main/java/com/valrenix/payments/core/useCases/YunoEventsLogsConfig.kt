package com.valrenix.payments.core.useCases

/**
 * The switches and limits for events and logs that the server sends with a payment or enrollment
 * method; times are in milliseconds.
 */
data class YunoEventsLogsConfig(
    val isLogsEnabled: Boolean? = null,
    val isEventsEnabled: Boolean? = null,
    val maxBatchQueued: Int? = null,
    val loaderTimeOut: Int? = null,
    val serviceTimeOut: Int? = null
)
