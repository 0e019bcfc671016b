/*
 * Fetches one page of channel history from startTimeToken with the _pubnubConvo client, calling
 * checkOrSubscribe first if the client is null. It returns the messages as a list inside
 * KusResult.
 */
package com.dranebex.core.network.services

import com.dranebex.core.models.KusResult
import com.dranebex.core.models.pubnub.asList
import com.dranebex.core.utils.log.KusLog
import com.pubnub.api.models.consumer.history.PNHistoryResult

internal suspend fun KusPubnubService.getChatHistoryBlock(
    startTimeToken: Long?,
    channelName: String,
): KusResult<List<Any>> {
    KusLog.kusLogDebug("Fetching pubnub history with timeToken: $startTimeToken")
    try {
        if (_pubnubConvo == null) {
            checkOrSubscribe()
        }
        val pnHistoryResult =
            _pubnubConvo!!.history(
                channel = channelName,
                start = startTimeToken,
                includeTimetoken = true,
            ).await() as PNHistoryResult?
        val list = pnHistoryResult?.asList() ?: emptyList()
        return KusResult.Success(list)
    } catch (ex: Exception) {
        KusLog.kusLogError("Error while fetching chat history", ex)
        return KusResult.Error(ex)
    }
}
