/*
 * Stand-in for the PubNub Kotlin SDK's client (pubnub-kotlin is not served; the served
 * pubnub-core-api gives the models, enums and errors), and in PubNubNetwork for the PubNub network
 * itself, inside this process. A publish is stored for history and reaches every client subscribed
 * to its channel, directly or through a channel group; a signal reaches them and is not stored.
 * Message actions, channel groups and push registrations are kept by the network.
 * Only the members that the chat SDK and the local chat server call are here.
 */
package com.pubnub.api

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.pubnub.api.callbacks.SubscribeCallback
import com.pubnub.api.enums.PNPushType
import com.pubnub.api.models.consumer.PNBoundedPage
import com.pubnub.api.models.consumer.PNPublishResult
import com.pubnub.api.models.consumer.channel_group.PNChannelGroupsAddChannelResult
import com.pubnub.api.models.consumer.channel_group.PNChannelGroupsAllChannelsResult
import com.pubnub.api.models.consumer.history.HistoryMessageType
import com.pubnub.api.models.consumer.history.PNFetchMessageItem
import com.pubnub.api.models.consumer.history.PNFetchMessagesResult
import com.pubnub.api.models.consumer.history.PNHistoryItemResult
import com.pubnub.api.models.consumer.history.PNHistoryResult
import com.pubnub.api.models.consumer.history.PNMessageCountResult
import com.pubnub.api.models.consumer.message_actions.PNAddMessageActionResult
import com.pubnub.api.models.consumer.message_actions.PNMessageAction
import com.pubnub.api.models.consumer.pubsub.BasePubSubResult
import com.pubnub.api.models.consumer.pubsub.PNMessageResult
import com.pubnub.api.models.consumer.pubsub.PNSignalResult
import com.pubnub.api.models.consumer.push.PNPushAddChannelResult
import com.pubnub.api.models.consumer.push.PNPushRemoveAllChannelsResult
import com.pubnub.api.models.consumer.push.PNPushRemoveChannelResult
import java.util.concurrent.CopyOnWriteArrayList

class PubNub private constructor(val configuration: PNConfiguration) {

    private val listeners = CopyOnWriteArrayList<SubscribeCallback>()
    private val channels = mutableSetOf<String>()
    private val channelGroups = mutableSetOf<String>()

    fun addListener(listener: SubscribeCallback) {
        listeners += listener
    }

    /**
     * The token is only stored, and no call here checks it, whereas PubNub with Access Manager
     * enabled refuses requests that the token does not grant.
     */
    fun setToken(token: String) {
        configuration.authToken = token
    }

    /**
     * withPresence is ignored, so no presence events ever arrive, unlike PubNub, which also
     * subscribes to each channel's presence channel; subscribing only adds the client to the
     * network's set, with no connection and no status callback.
     */
    fun subscribe(channels: List<String> = emptyList(), channelGroups: List<String> = emptyList(), withPresence: Boolean = false) =
        synchronized(this) {
            this.channels += channels
            this.channelGroups += channelGroups
            PubNubNetwork.clients += this
        }

    fun unsubscribe(channels: List<String> = emptyList(), channelGroups: List<String> = emptyList()) = synchronized(this) {
        this.channels -= channels.toSet()
        this.channelGroups -= channelGroups.toSet()
    }

    fun unsubscribeAll() = synchronized(this) {
        channels.clear()
        channelGroups.clear()
    }

    private fun receives(channel: String) = synchronized(this) {
        channel in channels || channelGroups.any { channel in PubNubNetwork.group(it) }
    }

    /**
     * Listeners run on the publishing thread before publish or signal returns, whereas PubNub
     * delivers messages later, over its own connection and threads.
     */
    private fun deliver(channel: String, message: JsonElement, timetoken: Long, signal: Boolean) {
        val base = BasePubSubResult(channel, null, timetoken, null, configuration.userId.value)
        PubNubNetwork.clients.filter { it.receives(channel) }.forEach { client ->
            client.listeners.forEach {
                if (signal) it.signal(client, PNSignalResult(base, message)) else it.message(client, PNMessageResult(base, message))
            }
        }
    }

    fun publish(channel: String, message: Any, shouldStore: Boolean = true): Endpoint<PNPublishResult> = Endpoint {
        val json = gson.toJsonTree(message)
        val timetoken = PubNubNetwork.nextTimetoken()
        if (shouldStore) PubNubNetwork.history(channel) += PubNubNetwork.Stored(json, timetoken, configuration.userId.value)
        deliver(channel, json, timetoken, signal = false)
        PNPublishResult(timetoken)
    }

    fun signal(channel: String, message: Any): Endpoint<PNPublishResult> = Endpoint {
        val timetoken = PubNubNetwork.nextTimetoken()
        deliver(channel, gson.toJsonTree(message), timetoken, signal = true)
        PNPublishResult(timetoken)
    }

    /** The newest count messages older than start, oldest first. */
    fun history(channel: String, start: Long? = null, count: Int = 100, includeTimetoken: Boolean = false): Endpoint<PNHistoryResult> =
        Endpoint {
            val items = PubNubNetwork.history(channel).filter { start == null || it.timetoken < start }.takeLast(count)
            PNHistoryResult(
                items.map { PNHistoryItemResult(it.message, if (includeTimetoken) it.timetoken else null, null) },
                items.firstOrNull()?.timetoken ?: 0L,
                items.lastOrNull()?.timetoken ?: 0L
            )
        }

    fun fetchMessages(
        channels: List<String>,
        page: PNBoundedPage = PNBoundedPage(),
        includeMessageActions: Boolean = false
    ): Endpoint<PNFetchMessagesResult> = Endpoint {
        val limit = page.limit ?: if (channels.size == 1 || includeMessageActions) 100 else 25
        PNFetchMessagesResult(channels.associateWith { channel ->
            PubNubNetwork.history(channel)
                .filter { (page.start == null || it.timetoken < page.start!!) && (page.end == null || it.timetoken >= page.end!!) }
                .takeLast(limit)
                .map { stored ->
                    val actions = if (includeMessageActions) {
                        stored.actions.groupBy { it.type }.mapValues { (_, byType) ->
                            byType.groupBy { it.value }.mapValues { (_, byValue) ->
                                byValue.map { PNFetchMessageItem.Action(it.uuid!!, it.actionTimetoken.toString()) }
                            }
                        }
                    } else null
                    PNFetchMessageItem(stored.publisher, stored.message, null, stored.timetoken, actions, HistoryMessageType.Message, null)
                }
        }, page)
    }

    /** For each channel, how many messages are newer than its timetoken (one timetoken serves all). */
    fun messageCounts(channels: List<String>, channelsTimetoken: List<Long>): Endpoint<PNMessageCountResult> = Endpoint {
        PNMessageCountResult(channels.mapIndexed { index, channel ->
            val since = if (channelsTimetoken.size == 1) channelsTimetoken[0] else channelsTimetoken[index]
            channel to PubNubNetwork.history(channel).count { it.timetoken > since }.toLong()
        }.toMap())
    }

    fun addChannelsToChannelGroup(channels: List<String>, channelGroup: String): Endpoint<PNChannelGroupsAddChannelResult> =
        Endpoint {
            PubNubNetwork.group(channelGroup) += channels
            PNChannelGroupsAddChannelResult()
        }

    fun listChannelsForChannelGroup(channelGroup: String): Endpoint<PNChannelGroupsAllChannelsResult> = Endpoint {
        PNChannelGroupsAllChannelsResult(PubNubNetwork.group(channelGroup).toList())
    }

    fun addMessageAction(channel: String, messageAction: PNMessageAction): Endpoint<PNAddMessageActionResult> = Endpoint {
        val stored = PubNubNetwork.history(channel).firstOrNull { it.timetoken == messageAction.messageTimetoken }
            ?: throw PubNubException(PubNubError.MESSAGE_ACTION_MISSING, "No message ${messageAction.messageTimetoken} in $channel")
        val action = PNMessageAction(messageAction.type, messageAction.value, messageAction.messageTimetoken!!)
            .setUuid(configuration.userId.value).setActionTimetoken(PubNubNetwork.nextTimetoken())
        stored.actions += action
        PNAddMessageActionResult(action)
    }

    /**
     * pushType is ignored here and in the two removal calls below: each device id has one set of
     * channels for every push type, unlike PubNub, which keeps registrations per push type.
     */
    fun addPushNotificationsOnChannels(pushType: PNPushType, channels: List<String>, deviceId: String): Endpoint<PNPushAddChannelResult> =
        Endpoint {
            PubNubNetwork.pushChannels(deviceId) += channels
            PNPushAddChannelResult()
        }

    fun removePushNotificationsFromChannels(
        pushType: PNPushType,
        channels: List<String>,
        deviceId: String
    ): Endpoint<PNPushRemoveChannelResult> = Endpoint {
        PubNubNetwork.pushChannels(deviceId) -= channels.toSet()
        PNPushRemoveChannelResult()
    }

    fun removeAllPushNotificationsFromDeviceWithPushToken(pushType: PNPushType, deviceId: String): Endpoint<PNPushRemoveAllChannelsResult> =
        Endpoint {
            PubNubNetwork.pushChannels(deviceId).clear()
            PNPushRemoveAllChannelsResult()
        }

    companion object {
        private val gson = Gson()

        fun create(configuration: PNConfiguration): PubNub = PubNub(configuration)
    }
}

/** The PubNub network of this process: stored messages per channel, channel groups, push registrations, clients. */
object PubNubNetwork {
    class Stored(val message: JsonElement, val timetoken: Long, val publisher: String) {
        val actions = CopyOnWriteArrayList<PNMessageAction>()
    }

    internal val clients = java.util.concurrent.CopyOnWriteArraySet<PubNub>()
    private val channels = java.util.concurrent.ConcurrentHashMap<String, MutableList<Stored>>()
    private val groups = java.util.concurrent.ConcurrentHashMap<String, MutableSet<String>>()
    private val push = java.util.concurrent.ConcurrentHashMap<String, MutableSet<String>>()
    private var lastTimetoken = 0L

    /** Timetokens count tenths of microseconds, as PubNub's do, and never repeat. */
    @Synchronized
    internal fun nextTimetoken(): Long {
        lastTimetoken = maxOf(lastTimetoken + 1, System.currentTimeMillis() * 10_000)
        return lastTimetoken
    }

    fun history(channel: String): MutableList<Stored> = channels.getOrPut(channel) { CopyOnWriteArrayList() }

    fun group(name: String): MutableSet<String> = groups.getOrPut(name) { java.util.concurrent.ConcurrentHashMap.newKeySet() }

    fun pushChannels(deviceId: String): MutableSet<String> = push.getOrPut(deviceId) { java.util.concurrent.ConcurrentHashMap.newKeySet() }
}
