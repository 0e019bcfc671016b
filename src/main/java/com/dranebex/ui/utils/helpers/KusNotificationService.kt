/*
 * Turns push and chat events into system notifications through one helper, sendPush. Incoming
 * pushes must first carry a Dranebex name, and they are only shown while Dranebex.isVisible() is
 * false. Chat messages are shown only while the app is visible. Satisfaction prompts are shown
 * with no visibility check. Every path builds a KusPushNotification and drops it when its text is
 * blank.
 */
package com.dranebex.ui.utils.helpers

import android.app.NotificationManager
import android.app.TaskStackBuilder
import android.content.Context
import com.google.firebase.messaging.RemoteMessage
import com.dranebex.core.models.chat.KusChatMessage
import com.dranebex.core.models.chat.KusSatisfaction
import com.dranebex.core.models.chat.KusUser
import com.dranebex.core.providers.KusPushNotification
import com.dranebex.core.providers.asPushMessage
import com.dranebex.core.utils.log.KusLog
import com.dranebex.ui.Dranebex

internal object KusNotificationService {

  @Suppress("UNCHECKED_CAST")
  private fun isDranebexPush(remoteMessage: RemoteMessage): Boolean {
    try {
      // A missing name, or a name without "dranebex", is not a Dranebex push. A failed cast is
      // treated the same way.
      val name: String? = remoteMessage.data["name"] as String?
      name?.let {
        return it.contains("dranebex")
      }
    } catch (e: Exception) {
      KusLog.kusLogDebug("Push notification was not of type dranebex")
    }
    return false
  }

  /**
   * Nothing is sent when the NotificationManager service is unavailable; otherwise the
   * notification, the context and the optional back stack go to sendDranebexChatNotification.
   */
  private fun sendPush(pushNotification: KusPushNotification,
                       context: Context,
                       customBackStack: TaskStackBuilder? = null) {
    val notificationManager = context.getSystemService(NotificationManager::class.java)
    notificationManager?.sendDranebexChatNotification(
      pushNotification,
      context,
      customBackStack
    )
  }

  fun onMessageReceived(remoteMessage: RemoteMessage, context: Context, customBackStack: TaskStackBuilder? = null): Boolean {
    if (isDranebexPush(remoteMessage)) {
      if (!Dranebex.isVisible()) {
        KusLog.kusLogDebug("App is in Background. Showing notification")
        // Built from the push's data map; a null result or blank displayText shows nothing.
        val pushNotification = remoteMessage.data.asPushMessage()
        if (pushNotification?.displayText?.isNotBlank() == true) {
          KusLog.kusLogDebug("Message data payload: $pushNotification")
          sendPush(pushNotification, context, customBackStack)
        }
      }
      // Returns true for every Dranebex push, even one that shows nothing. Callers use this to
      // tell whether the push was handled.
      return true
    }
    return false
  }

  internal fun showInAppNotification(message: KusChatMessage, context: Context) {
    val text = message.body
    // Checks isAppVisible rather than the isVisible used by onMessageReceived. The title is the
    // sender's display name and may be null.
    if (Dranebex.isAppVisible() && !text.isNullOrBlank()) {
      KusLog.kusLogDebug("App is in Foreground. Showing in app notification")
      val title = message.sentByUser?.displayName
      val pushNotification = KusPushNotification(
        message.conversationId,
        title,
        text,
        message.sentByUser
      )
      sendPush(pushNotification, context)
    }
  }

  internal fun showSatisfactionNotification(conversationId: String,
                                            user: KusUser?,
                                            satisfaction: KusSatisfaction,
                                            context: Context) {
    // The text is the satisfaction form's introduction, and the notification gets no title.
    val text = satisfaction.form?.introduction
    if (!text.isNullOrBlank()) {
      val pushNotification = KusPushNotification(
        conversationId,
        null,
        text,
        user
      )
      sendPush(pushNotification, context)
    }
  }
}
