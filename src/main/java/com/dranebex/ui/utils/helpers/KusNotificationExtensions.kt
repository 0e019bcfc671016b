/*
 * Posts a chat push message as a system notification. It registers the high-importance chat
 * channel first. The conversation id's hash then serves as both the pending intent's request code
 * and the notification id, so a new message in the same conversation replaces the earlier
 * notification and its intent.
 */
package com.dranebex.ui.utils.helpers

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.TaskStackBuilder
import android.content.Context
import android.content.Intent
import com.dranebex.core.providers.KusPushNotification
import com.dranebex.ui.R
import com.dranebex.ui.activities.KusMainActivity

private const val KUS_CHAT_CHANNEL_ID = "dranebex_chat"

/**
 * Shows a chat message as a notification, one per conversation. Tapping it opens the host's
 * screens (customBackStack) or else the SDK's chat with the conversation.
 */
internal fun NotificationManager.sendDranebexChatNotification(
    pushNotification: KusPushNotification,
    context: Context,
    customBackStack: TaskStackBuilder? = null
) {
    // This runs on every message; for an id that already exists, Android keeps the one channel
    // rather than adding another.
    createNotificationChannel(
        NotificationChannel(KUS_CHAT_CHANNEL_ID, context.getString(R.string.kus_notification_channel), NotificationManager.IMPORTANCE_HIGH)
    )
    val requestCode = pushNotification.conversationId.hashCode()
    // FLAG_UPDATE_CURRENT puts the new conversation extras into an existing pending intent that
    // has the same request code.
    val flags = PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
    val contentIntent = customBackStack?.getPendingIntent(requestCode, flags) ?: PendingIntent.getActivity(
        context,
        requestCode,
        Intent(context, KusMainActivity::class.java)
            .putExtra("widget_type", "CHAT_HISTORY")
            .putExtra("openConversationWithId", pushNotification.conversationId),
        flags
    )
    notify(
        requestCode,
        Notification.Builder(context, KUS_CHAT_CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_kus_notification)
            .setContentTitle(pushNotification.title ?: pushNotification.user?.displayName)
            .setContentText(pushNotification.displayText)
            .setContentIntent(contentIntent)
            .setAutoCancel(true)
            .build()
    )
}
