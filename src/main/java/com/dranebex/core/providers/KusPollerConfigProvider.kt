package com.dranebex.core.providers

import com.dranebex.core.listeners.PollerConfigProvider

/**
 * Holds the chat polling interval in milliseconds, as the server last set it.
 */
class KusPollerConfigProvider(var refreshInterval: Long = 5_000L) : PollerConfigProvider {
    override fun updateRefreshInterval(interval: Long) {
        refreshInterval = interval
    }
}
