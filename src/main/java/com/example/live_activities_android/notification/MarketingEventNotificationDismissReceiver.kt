/*
 * Receives the notification's delete broadcast and passes a non-blank "activity_id" extra to
 * MarketingEventNotificationHelper.cancelNotification, ignoring missing or blank ids.
 */
package com.example.live_activities_android.notification

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class MarketingEventNotificationDismissReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val activityId = intent.getStringExtra("activity_id")
        if (!activityId.isNullOrBlank()) {
            MarketingEventNotificationHelper.cancelNotification(context, activityId)
        }
    }
}
