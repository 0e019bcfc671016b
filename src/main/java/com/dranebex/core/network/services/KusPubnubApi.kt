/*
 * Declares the contract for the pubnub messaging layer: setup and subscription, channel lists and
 * history, presence and typing signals, delivery and read receipts, satisfaction ratings and
 * device push registration. Most members are suspend functions. channelIdFromChannelName,
 * sendPresenceActivity, subscribeChannel, unsubscribeChannel and resetPubnub are plain calls that
 * return without suspending.
 */
package com.dranebex.core.network.services

import com.dranebex.core.models.KusResult
import com.dranebex.core.models.chat.KusChatMessage
import com.dranebex.core.models.chat.KusSatisfaction
import com.dranebex.core.models.chat.KusTypingStatus
import com.dranebex.core.models.pubnub.KusPresenceEvent

internal interface KusPubnubApi {
    fun channelIdFromChannelName(channelName: String): String

    suspend fun initAndSubscribe(): Boolean
    suspend fun getLastReadTimestamp(
        channelNames: List<String>
    ): Map<String, Long>?

    fun sendPresenceActivity(presence: KusPresenceEvent)
    suspend fun sendTypingStatus(
        typingStatus: KusTypingStatus,
        channelName: String
    ): KusResult<Boolean>

    suspend fun checkOrSubscribe()
    suspend fun fetchUnreadCountMap(): Map<String, Int>?
    suspend fun fetchActiveChannelList(): KusResult<List<String>>
    /**
     * Unlike fetchActiveChannelList, the result here is nullable, so callers must handle both null
     * and a KusResult.
     */
    suspend fun fetchAllChannelList(): KusResult<List<String>>?
    suspend fun getChatHistory(channelName: String, startTimeToken: Long? = null): KusResult<List<Any>>
    /**
     * Both the returned pair and each message in its list may be null.
     */
    suspend fun fetchMessagesWithoutDeliveryAction(channelName: String): Pair<String, List<KusChatMessage?>>?

    fun subscribeChannel(name: String)
    fun unsubscribeChannel(name: String)
    fun resetPubnub()

    suspend fun registerDeviceToken(deviceToken: String): KusResult<Boolean>
    suspend fun deregisterDeviceForPushNotifications(): KusResult<Boolean>

    suspend fun markAsDelivered(messageTimeToken: Long, channelName: String)
    suspend fun storeReadReceipt(channelName: String): KusResult<Boolean?>
    suspend fun addSatisfactionRating(satisfaction: KusSatisfaction, channelName: String)
}
