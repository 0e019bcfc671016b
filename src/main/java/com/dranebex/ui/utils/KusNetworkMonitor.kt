/*
 * Contract for watching connectivity and deciding when a lost connection has returned.
 */
package com.dranebex.ui.utils

import androidx.lifecycle.LiveData

internal interface KusNetworkMonitor {

    fun observeNetworkState(): LiveData<Boolean>

    fun shouldReconnect(currentlyConnected: Boolean): Boolean
}
