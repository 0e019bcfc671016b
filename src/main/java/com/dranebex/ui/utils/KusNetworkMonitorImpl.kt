/*
 * Tracks whether any network is available by registering a connectivity callback when constructed,
 * and exposes the result as LiveData. The callback keeps a list of the networks reported
 * available. It posts true on each arrival and false only when the last network is lost.
 * shouldReconnect works on its own: it remembers the value from its previous call and reports a
 * change from disconnected to connected.
 */
package com.dranebex.ui.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkRequest
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dranebex.core.utils.log.KusLog

internal class KusNetworkMonitorImpl(context: Context) : KusNetworkMonitor {

    private var oldNetworkValue: Boolean? = null
    /**
     * Starts as true, so observers see a connected state until a loss is reported, and it stays
     * true if registration fails.
     */
    private val isConnected = MutableLiveData(true)
    private val availableNetworks = mutableListOf<Network>()

    override fun observeNetworkState(): LiveData<Boolean> = isConnected

    override fun shouldReconnect(currentlyConnected: Boolean): Boolean {
        // Example: calls with false and then true return false and then true, and the first call
        // ever returns false because no earlier value is stored.
        val result = oldNetworkValue == false && currentlyConnected
        oldNetworkValue = currentlyConnected
        return result
    }

    init {
        val connectivityManager =
            context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val builder = NetworkRequest.Builder()

        try {
            connectivityManager.registerNetworkCallback(
                builder.build(),
                object : ConnectivityManager.NetworkCallback() {
                    override fun onAvailable(network: Network) {
                        super.onAvailable(network)
                        availableNetworks.add(network)
                        if (availableNetworks.isNotEmpty()) {
                            KusLog.kusLogDebug("Network available $network")
                            // postValue is used because network callbacks arrive off the main
                            // thread, and LiveData hands the value to observers on the main
                            // thread.
                            isConnected.postValue(true)
                        }
                    }

                    override fun onLost(network: Network) {
                        super.onLost(network)
                        availableNetworks.remove(network)
                        if (availableNetworks.isEmpty()) {
                            KusLog.kusLogDebug("Network unavailable $network")
                            isConnected.postValue(false)
                        }
                    }
                }
            )
        } catch (e: Exception) {
            KusLog.kusLogError("Error occurred while registering for network callback", e)
        }
    }
}
