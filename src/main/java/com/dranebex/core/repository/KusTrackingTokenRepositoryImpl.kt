/*
 * Keeps the current tracking token in a StateFlow, backed by shared preferences and a refresh
 * endpoint. getToken fills the flow from preferences on first read. saveTrackingToken writes
 * preferences and then publishes the token, and both the refresh and the customer update go
 * through it. getCustomerId chains these steps and refreshes only when a held token lacks a
 * customer id.
 */
package com.dranebex.core.repository

import com.dranebex.core.models.KusIdentifiedCustomer
import com.dranebex.core.models.KusTrackingToken
import com.dranebex.core.network.api.KusPublicTTApi
import com.dranebex.core.utils.helpers.KusSharedPreferences
import com.dranebex.core.utils.log.KusLog
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.withContext

internal class KusTrackingTokenRepositoryImpl(
    private val ttChatApi: KusPublicTTApi,
    private val sharedPreferences: KusSharedPreferences,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
) : KusTrackingTokenRepository {

    private val _currentToken = MutableStateFlow<KusTrackingToken?>(null)
    private val currentToken: StateFlow<KusTrackingToken?> = _currentToken

    override fun observeTrackingToken(): StateFlow<KusTrackingToken?> = currentToken

    override fun getToken(): KusTrackingToken? {
        // Preferences are read only while the flow is empty, so a token already held wins over
        // stored values; a stored token with no verified flag counts as unverified.
        if (_currentToken.value == null) {
            // Try to get token from shared preferences
            sharedPreferences.getTrackingToken()?.let {
                KusLog.kusLogDebug("Returning from Shared pref Tracking token")
                val newToken = KusTrackingToken(
                    token = it,
                    verified = sharedPreferences.getTokenVerified() ?: false,
                    isFromLocal = true
                )
                _currentToken.value = newToken
            }
        }
        return _currentToken.value
    }

    /**
     * An empty string is sent when no token exists; any exception is logged and becomes null,
     * leaving the current token unchanged.
     */
    override suspend fun fetchAndSaveTrackingToken(): KusTrackingToken? = withContext(ioDispatcher) {
        try {
            KusLog.kusLogDebug("Fetching Tracking Token from server")
            val oldTokenString = getToken()?.token.orEmpty()
            val newTrackingToken = ttChatApi.refreshTrackingToken(
                tt = oldTokenString
            )

            KusLog.kusLogDebug("Is new TT token equal to old? = ${oldTokenString == newTrackingToken.token}")

            saveTrackingToken(newTrackingToken)
            newTrackingToken
        } catch (e: Exception) {
            KusLog.kusLogError("Exception while fetching Tracking Token", e)
            null
        }
    }

    /**
     * Only the token string and verified flag are persisted, so a token later reloaded by getToken
     * carries just those two fields.
     */
    override fun saveTrackingToken(tt: KusTrackingToken) {
        sharedPreferences.setTrackingToken(tt.token)
        sharedPreferences.setTokenVerified(tt.verified)
        _currentToken.value = tt
    }

    override fun updateTokenWithCustomer(customer: KusIdentifiedCustomer) {
        // The customer's token takes precedence, with the held string as fallback; ids, email and
        // verified come from the customer, the old id is kept and organization is dropped.
        val tokenString = customer.token ?: _currentToken.value?.token
        if (tokenString.isNullOrBlank()) {
            KusLog.kusLogDebug("Ignoring call to updateTokenWithCustomer because no new token provided.")
            return
        }
        saveTrackingToken(
            KusTrackingToken(
                id = _currentToken.value?.id,
                organization = null,
                customerId = customer.customerId,
                trackingId = customer.trackingId,
                token = tokenString,
                verified = customer.verified,
                email = customer.email,
                externalId = customer.externalId,
            )
        )
    }

    override suspend fun getCustomerId(): String? {
        // Gives null with no network call when no token is held or stored; a held token without
        // customerId triggers one refresh.
        return getToken()?.let { token ->
            if (token.customerId != null) return token.customerId
            val newToken = fetchAndSaveTrackingToken()
            newToken?.customerId
        }
    }

    override fun setCustomerId(customerId: String) {
        // Does nothing when no token is held; only the in-memory object changes.
        _currentToken.value?.customerId = customerId
    }

    override fun clear() {
        sharedPreferences.reset()
        _currentToken.value = null
    }
}
