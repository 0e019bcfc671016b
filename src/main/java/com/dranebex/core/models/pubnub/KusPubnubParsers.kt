/*
 * Turns PubNub live messages, signals and history entries into chat models. Each reader writes the
 * Gson element back to JSON text and reads that text with the shared Moshi instance from
 * KusServiceLocator. Most readers take the "data" member of the message object, while the event,
 * session update and typing readers take the whole payload. Chat messages get the PubNub timetoken
 * copied in, and satisfactions keep their data a second time, as a generic Moshi value in rawJson.
 */
package com.dranebex.core.models.pubnub

import com.dranebex.core.KusServiceLocator
import com.dranebex.core.models.KusModel
import com.dranebex.core.models.chat.KusChatMessage
import com.dranebex.core.models.chat.KusConversation
import com.dranebex.core.models.chat.KusSatisfaction
import com.dranebex.core.models.chat.KusTypingStatus
import com.dranebex.core.utils.log.KusLog
import com.google.gson.JsonElement
import com.pubnub.api.models.consumer.history.PNFetchMessageItem
import com.pubnub.api.models.consumer.history.PNHistoryResult
import com.pubnub.api.models.consumer.pubsub.PNMessageResult
import com.pubnub.api.models.consumer.pubsub.PNSignalResult

/*
 * Readers of the PubNub payloads. A message is {"name": <event>, "data": <resource>}, the resource
 * in the form the REST API gives it; a typing signal is the status alone. A payload that can't be
 * read gives null.
 */

private fun <T> JsonElement?.parse(type: Class<T>): T? = try {
    // A null element gives null without calling Moshi; otherwise the Gson tree is written back to
    // text, because Moshi reads strings, not Gson trees.
    this?.let { KusServiceLocator.moshi.adapter(type).fromJson(it.toString()) }
} catch (e: Exception) {
    // Any failure, in finding the adapter or in reading, is logged and becomes null, so callers
    // only ever see null.
    KusLog.kusLogError("Error while reading pubnub payload as ${type.simpleName}", e)
    null
}

/**
 * A payload that is not an object, such as a bare signal string, has no data; a missing "data" key
 * also gives null.
 */
private val JsonElement.data: JsonElement?
    get() = if (isJsonObject) asJsonObject.get("data") else null

/**
 * copy keeps every parsed field and only sets pubnubTimetoken; unreadable data gives null before
 * the copy.
 */
private fun JsonElement.asChatMessage(timetoken: Long?): KusChatMessage? =
    data.parse(KusChatMessage::class.java)?.copy(pubnubTimetoken = timetoken)

/**
 * Reads the whole message, not its data, for the event name and eventType.
 */
fun PNMessageResult.getMessageEvent(): KusPubnubMessageEvent? = message.parse(KusPubnubMessageEvent::class.java)

/**
 * Gives the brandId only when data is an object and brandId is a primitive; a missing key, JSON
 * null, an object or an array gives null. A numeric brandId comes back as its text.
 */
fun getMessageBrandId(pnMessageResult: PNMessageResult): String? =
    pnMessageResult.message.data?.takeIf { it.isJsonObject }?.asJsonObject?.get("brandId")
        ?.takeIf { it.isJsonPrimitive }?.asString

fun PNMessageResult.asChatMessage(): KusChatMessage? = message.asChatMessage(timetoken)

fun PNFetchMessageItem.asChatMessage(): KusChatMessage? = message.asChatMessage(timetoken)

fun PNMessageResult.asConversation(): KusConversation? = message.data.parse(KusConversation::class.java)

/**
 * The data is read twice, once as the typed satisfaction and once as a generic value stored in
 * rawJson; if the typed read fails, rawJson is never read.
 */
fun PNMessageResult.asSatisfaction(): KusSatisfaction? =
    message.data.parse(KusSatisfaction::class.java)?.also { it.rawJson = message.data.parse(Any::class.java) }

fun PNMessageResult.asKusConversationMergeData(): KusModel? = message.data.parse(KusModel::class.java)

fun PNMessageResult.asSessionUpdateEvent(): KusSessionUpdateEvent? = message.parse(KusSessionUpdateEvent::class.java)

fun PNSignalResult.asTypingStatus(): KusTypingStatus? = message.parse(KusTypingStatus::class.java)

/**
 * The chat messages and satisfactions of a conversation channel's history, oldest first.
 */
fun PNHistoryResult.asList(): List<Any> = messages.mapNotNull { item ->
    when (item.entry.parse(KusPubnubMessageEvent::class.java)?.name) {
        // Agent and user messages become chat messages with the entry's timetoken, and CSAT
        // entries become satisfactions with rawJson; mapNotNull drops other events and unreadable
        // entries.
        KusPubnubMessageEventType.AGENT_MESSAGE_RECEIVED,
        KusPubnubMessageEventType.USER_MESSAGE_RECEIVED -> item.entry.asChatMessage(item.timetoken)
        KusPubnubMessageEventType.CSAT -> item.entry.data.parse(KusSatisfaction::class.java)
            ?.also { it.rawJson = item.entry.data.parse(Any::class.java) }
        else -> null
    }
}

/**
 * The conversations that the customer's meta channel reports as ended.
 */
fun PNHistoryResult.asListOfClosedConversation(): List<KusConversation> = messages.mapNotNull { item ->
    if (item.entry.parse(KusPubnubMessageEvent::class.java)?.name == KusPubnubMessageEventType.CONVERSATION_ENDED) {
        // The conversation is read from the data member; entries with another event name or
        // unreadable data are skipped.
        item.entry.data.parse(KusConversation::class.java)
    } else null
}
