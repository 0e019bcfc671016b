package com.dranebex.core.repository

import com.dranebex.core.models.KusIdentifiedCustomer
import com.dranebex.core.models.KusTrackingToken
import kotlinx.coroutines.flow.StateFlow

/**
 * Single holder of the tracking token (TT). Reads fall back to the copy in shared preferences, and
 * every save or clear reaches observers of observeTrackingToken.
 */
internal interface KusTrackingTokenRepository {
    /*
     * Observe
     */
    fun observeTrackingToken(): StateFlow<KusTrackingToken?>

    /*
     * Read
     */
    fun getToken(): KusTrackingToken?
    suspend fun getCustomerId(): String?

    /*
     * Save
     */
    fun saveTrackingToken(tt: KusTrackingToken)

    /**
     * @return Newly created TT
     */
    suspend fun fetchAndSaveTrackingToken(): KusTrackingToken?

    /**
     * Replaces the existing TT object with a new one converted from a customer
     * that has been identified.
     */
    fun updateTokenWithCustomer(customer: KusIdentifiedCustomer)

    fun setCustomerId(customerId: String)

    /*
     * Clear
     */
    fun clear()
}
