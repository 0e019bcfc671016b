/*
 * Fetches a PubNub auth token from the backend on the injected dispatcher and wraps either the
 * reply or the caught exception in a KusResult, so callers get a result value instead of a thrown
 * error.
 */
package com.dranebex.core.repository.chat

import com.dranebex.core.models.KusResult
import com.dranebex.core.network.api.KusPubNubAuthBody
import com.dranebex.core.network.api.KusPubnubAuth
import com.dranebex.core.network.api.KusPubnubDranebexApi
import com.dranebex.core.utils.log.KusLog
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class KusPubnubRepositoryImpl(
    private val service: KusPubnubDranebexApi,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) : KusPubnubRepository {
    override suspend fun fetchPubnubAuth(
        body: KusPubNubAuthBody
    ): KusResult<KusPubnubAuth> = withContext(ioDispatcher) {
        try {
            KusLog.kusLogDebug("Fetching PubNub auth token")
            KusResult.Success(service.postPubnubAuth(body))
        } catch (e: Exception) {
            KusLog.kusLogError("Error while fetching PubNub auth token from server", e)
            KusResult.Error(e)
        }
    }
}
