/*
 * Fetches the current customer from the client chat API on the IO dispatcher. The response is
 * wrapped as Success, and any exception is logged and returned as Error. Nothing is cached, so
 * every call makes a new request.
 */
package com.dranebex.core.repository

import com.dranebex.core.models.KusResult
import com.dranebex.core.models.chat.KusCurrentCustomer
import com.dranebex.core.network.api.KusClientChatApi
import com.dranebex.core.utils.log.KusLog

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class KusCurrentUserRepositoryImpl(
    private val service: KusClientChatApi,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) : KusCurrentUserRepository {

    override suspend fun getCurrentCustomer(): KusResult<KusCurrentCustomer> {
        return withContext(ioDispatcher) {
            try {
                val result = service.getCurrentCustomer()
                KusResult.Success(result)
            } catch (e: Exception) {
                KusLog.kusLogError("Exception while fetching Current User", e)
                KusResult.Error(e)
            }
        }
    }
}
