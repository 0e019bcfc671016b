/*
 * Acts as a trampoline with no UI: it opens the "action_url" extra in whatever app handles it,
 * cancels the notification named by "notification_id" (-1 means none), then finishes at once.
 */
package com.example.live_activities_android.notification

import android.app.Activity
import android.app.NotificationManager
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle

class TrackingOrderActionActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        val url = intent.getStringExtra("action_url")
        val notificationId = intent.getIntExtra("notification_id", -1)

        if (!url.isNullOrEmpty()) {
            // FLAG_ACTIVITY_NEW_TASK is required because the start goes through the application
            // context rather than this activity.
            val implicitIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).apply {
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or
                        Intent.FLAG_ACTIVITY_SINGLE_TOP or
                        Intent.FLAG_ACTIVITY_NEW_TASK
            }
            try {
                applicationContext.startActivity(implicitIntent)
            } catch (e: ActivityNotFoundException) {
                // No installed app can handle this URL; continue to cancel and finish.
            }
        }

        // Matches the default passed to getIntExtra, so a missing id skips the cancel.
        if (notificationId != -1) {
            val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.cancel(notificationId)
        }

        finish()
    }
}
