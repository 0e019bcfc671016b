/*
 * Turns a push payload map into a KusPushNotification and registers the device push token.
 * asPushMessage parses the "data" entry as a KusModel and takes its session id and title. For
 * satisfaction responses the body comes from the first "included" record, and for chat messages it
 * is the message body plus a sender. Any other type, any missing piece or any exception gives
 * null. The provider stores the token and then returns the PubNub service's registration result.
 */
package com.dranebex.core.providers

import com.dranebex.core.KusServiceLocator
import com.dranebex.core.models.KusModel
import com.dranebex.core.models.KusModelType
import com.dranebex.core.models.KusResult
import com.dranebex.core.models.chat.KusUser
import com.dranebex.core.network.services.KusPubnubApi
import com.dranebex.core.utils.helpers.KusSharedPreferences
import com.dranebex.core.utils.log.KusLog

fun Map<String, String>.asPushMessage(): KusPushNotification? {
    return try {
        val adapter = KusServiceLocator.moshi.adapter(KusModel::class.java)
        // A missing "data" entry becomes the text null, which parses to a null model, so the next
        // line returns null.
        val data = adapter.fromJson((this["data"] as Any?).toString())

        val relationships = data?.relationships ?: return null
        val sessionId = relationships.session?.data?.id ?: return null
        // This cast throws if attributes is not a map, and the catch below then returns null.
        val attributes = data.attributes as Map<*, *>
        val subTitle = attributes["title"] as String?
        // Only chat messages carry a sender
        var user: KusUser? = null
        val body = when (data.type) {
            KusModelType.SATISFACTION_RESPONSE -> {
                val list = this["included"]?.let {
                    KusServiceLocator.moshi.adapter(MutableList::class.java).fromJson(it)
                }
                // The text shown is the introduction of the first included record. With no
                // included entry the cast throws, and with an empty list first() throws, so both
                // end in null.
                val attrbutes = (list?.first() as Map<*, Map<String, String>>)["attributes"]
                attrbutes?.get("introduction") ?: return null
            }

            KusModelType.CHAT_MESSAGE -> {
                val senderId = data.relationships?.sentBy?.data?.id.orEmpty()

                val list = this["included"]?.let {
                    KusServiceLocator.moshi.adapter(MutableList::class.java).fromJson(it)
                }
                val attrbutes = (list?.first() as Map<*, Map<String, Any?>>)["attributes"]
                // Avatar and display name are read from the first included record, and either may
                // be null.
                val photoUrl = attrbutes?.get("avatarUrl") as String?
                val displayName = attrbutes?.get("displayName") as String?

                user = KusUser(id = senderId, displayName = displayName, photoUrl = photoUrl)

                (data.attributes as Map<*, *>)["body"] as String
            }

            else -> return null
        }

        KusPushNotification(
            sessionId,
            subTitle,
            body,
            user
        )
    } catch (e: Exception) {
        KusLog.kusLogError("Error converting data to chat message", e)
        null
    }
}

/**
 * A chat push: the conversation it belongs to, its title and text, and who sent it.
 */
data class KusPushNotification(
    val conversationId: String?,
    val title: String?,
    val displayText: String,
    val user: KusUser?
)

/**
 * Registers this device's push token for the customer's chat pushes.
 */
internal interface KusPushRegistrationProvider {
    suspend fun registerDeviceToken(deviceToken: String): KusResult<Boolean>
}

/**
 * The token is kept as the new one first, so that a registration that has to wait for PubNub is
 * made when PubNub subscribes.
 */
internal class KusPushRegistrationProviderImpl(
    private val sharedPreferences: KusSharedPreferences,
    private val pubnubService: KusPubnubApi
) : KusPushRegistrationProvider {
    override suspend fun registerDeviceToken(deviceToken: String): KusResult<Boolean> {
        // The token is saved before the network call, so it stays stored even when registration
        // fails.
        sharedPreferences.setNewDeviceToken(deviceToken)
        return pubnubService.registerDeviceToken(deviceToken)
    }
}
