package com.dranebex.core.listeners

/**
 * Takes the chat polling interval that the server asks for.
 */
interface PollerConfigProvider {
    fun updateRefreshInterval(interval: Long)
}
