/*
 * Posts a custom-layout event notification and keeps its expanded timer current.
 * showEventNotification stores the model, posts the first version, then starts a main-looper loop
 * that rebuilds and reposts the same notification id through updateTimerOnly once per second. The
 * object holds shared mutable state (model, handler, runnable, cancel flag), so one event is
 * tracked at a time, and a new show call replaces the previous loop. cancelNotification sets the
 * flag and drops pending ticks. Swipe-dismissal of a reposted version reaches it through the
 * dismiss receiver.
 */
package com.example.live_activities_android.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.core.app.NotificationCompat

import com.example.live_activities_android.R
import com.example.live_activities_android.models.EventNotificationModel

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

object MarketingEventNotificationHelper {
    /**
     * Shared by the first post and every repost, but only showEventNotification creates the
     * channel, so reposts depend on that call having run first.
     */
    private const val CHANNEL_ID = "marketing_notification_channel"
    private const val CHANNEL_NAME = "Event Notifications"

    /**
     * Read by updateTimerOnly on each tick, so reposts are rebuilt from whichever model was shown
     * last.
     */
    private var currentModel: EventNotificationModel? = null
    private var currentBigView: android.widget.RemoteViews? = null
    private var timerHandler: android.os.Handler? = null

    private fun createNotificationChannel(context: Context) {
        val importance = NotificationManager.IMPORTANCE_HIGH
        val channel = NotificationChannel(CHANNEL_ID, CHANNEL_NAME, importance)
        channel.enableVibration(true)
        // Zero delay, then a single 300 ms vibration.
        channel.vibrationPattern = longArrayOf(0, 300)
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.createNotificationChannel(channel)
    }

    /**
     * Picks the first timer text: the finished label once the end time has passed, the coming-soon
     * label while the start is 24 hours or more away, otherwise the time left until the end. Any
     * parse or other exception yields an empty string.
     */
    private fun getDynamicTimerText(model: EventNotificationModel): String {
        return try {
            val formatter = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault())
            formatter.timeZone = TimeZone.getDefault()
            val startDate = formatter.parse(model.startDate)
            val endDate = formatter.parse(model.endDate)
            val now = Date()

            // The 24-hour test measures to the start, but the countdown measures to the end. A
            // start 30 hours away gives the coming-soon label even if the end is nearer.
            val diff = startDate.time - now.time

            if (now.after(endDate)) {
                model.finishedLabel
            } else if (diff >= TimeUnit.HOURS.toMillis(24)) {
                model.commingSoonLabel
            } else {
                formatRemainingTime(endDate.time - now.time)
            }
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * Hours are not wrapped. For example, 3,725,000 ms gives 1 h, 62 % 60 = 2 min and 3725 % 60 =
     * 5 s, so "01:02:05", and 30 hours gives "30:00:00".
     */
    private fun formatRemainingTime(ms: Long): String {
        val hours = TimeUnit.MILLISECONDS.toHours(ms)
        val minutes = TimeUnit.MILLISECONDS.toMinutes(ms) % 60
        val seconds = TimeUnit.MILLISECONDS.toSeconds(ms) % 60
        return String.format("%02d:%02d:%02d", hours, minutes, seconds)
    }

    private var timerRunnable: Runnable? = null
    /**
     * Set by cancelNotification and cleared only by showEventNotification. While set, no tick
     * reposts the notification.
     */
    private var isCancelledByUser = false

    private fun startCountdown(context: Context, model: EventNotificationModel, notificationId: Int) {
        if (isCancelledByUser) return

        val formatter = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault())
        // If either date fails to parse, no loop is started and the timer keeps its first text.
        val startDate = try { formatter.parse(model.startDate) } catch (e: Exception) { null } ?: return
        val endDate = try { formatter.parse(model.endDate) } catch (e: Exception) { null } ?: return

        // The safe call skips its argument when no handler exists yet. When a handler does exist,
        // the previous runnable is removed so only one loop ticks.
        timerHandler?.removeCallbacks(timerRunnable ?: return)
        // Built on the main looper, so every tick and repost runs on the main thread.
        timerHandler = android.os.Handler(context.mainLooper)
        
        timerRunnable = object : Runnable {
            override fun run() {
                if (isCancelledByUser) return
                val now = Date()
                // Same three-way choice as getDynamicTimerText, recomputed from the current time
                // on each tick.
                val timerText = if (now.after(endDate)) {
                    model.finishedLabel
                } else if (startDate.time - now.time >= TimeUnit.HOURS.toMillis(24)) {
                    model.commingSoonLabel
                } else {
                    formatRemainingTime(endDate.time - now.time)
                }

                updateTimerOnly(context, timerText, notificationId)

                // Keep ticking only while a running countdown is shown
                if (timerText != model.finishedLabel && timerText != model.commingSoonLabel) {
                    timerHandler?.postDelayed(this, 1000)
                }
            }
        }
        // The first tick runs as soon as the main thread gets to it, so the notification is
        // reposted almost at once.
        timerHandler?.post(timerRunnable!!)
    }

    private fun updateTimerOnly(context: Context, timerText: String, notificationId: Int) {
        // Returns without posting if no model has been shown.
        val model = currentModel ?: return
        
        val actionIntent = Intent(Intent.ACTION_VIEW, model.oneButton.action?.let { Uri.parse(it) })
        // The notification id is the request code, and FLAG_UPDATE_CURRENT keeps a single
        // PendingIntent per event, refreshed with the current intent on each tick.
        val actionPendingIntent = PendingIntent.getActivity(context, notificationId, actionIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

        val collapsedView = android.widget.RemoteViews(context.packageName, R.layout.marketing_event_notification)
        collapsedView.setTextViewText(R.id.event_title, model.titleLabel)
        collapsedView.setTextViewText(R.id.event_subtitle, model.subtitleLabel)
        // A null enable flag hides the button.
        collapsedView.setViewVisibility(R.id.button_action, if (model.oneButton.enable == true) android.view.View.VISIBLE else android.view.View.GONE)
        collapsedView.setTextViewText(R.id.button_action_text, model.oneButton.text)
        collapsedView.setOnClickPendingIntent(R.id.button_action, actionPendingIntent)

        val expandedView = android.widget.RemoteViews(context.packageName, R.layout.marketing_event_notification_big)
        expandedView.setTextViewText(R.id.event_title, model.titleLabel)
        expandedView.setTextViewText(R.id.event_subtitle, model.subtitleLabel)
        expandedView.setTextViewText(R.id.footerLabel, model.footerLabel)
        expandedView.setTextViewText(R.id.event_timer, timerText)
        expandedView.setViewVisibility(R.id.button_action, if (model.oneButton.enable == true) android.view.View.VISIBLE else android.view.View.GONE)
        expandedView.setTextViewText(R.id.button_action_text, model.oneButton.text)
        expandedView.setOnClickPendingIntent(R.id.button_action, actionPendingIntent)

        val deleteIntent = Intent(context, MarketingEventNotificationDismissReceiver::class.java).apply {
            putExtra("activity_id", model.activityId)
        }
        // Carries the event's id to the dismiss receiver, which stops the loop when the user
        // swipes the notification away.
        val deletePendingIntent = PendingIntent.getBroadcast(context, notificationId, deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

        // Low priority with setOnlyAlertOnce lets the once-per-second reposts update the timer
        // without sounding or vibrating again.
        val builder = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.logo)
            .setCustomContentView(collapsedView)
            .setCustomBigContentView(expandedView)
            .setStyle(NotificationCompat.DecoratedCustomViewStyle())
            .setOnlyAlertOnce(true)
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .setDeleteIntent(deletePendingIntent)
            .setContentIntent(actionPendingIntent)

        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Reusing the id replaces the posted notification instead of adding a new one.
        manager.notify(notificationId, builder.build())
    }

    fun cancelNotification(context: Context, activityId: String) {
        isCancelledByUser = true
        // Drops every queued tick on the handler. A tick already running stops at the flag check.
        timerHandler?.removeCallbacksAndMessages(null)
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Matches the id that showEventNotification used for this activityId.
        manager.cancel(activityId.hashCode())
    }

    fun showEventNotification(context: Context, model: EventNotificationModel) {
        // Clears any earlier cancel so the new countdown can tick.
        isCancelledByUser = false
        currentModel = model
        // Without an activityId, 2025 is used. cancelNotification can only reach such a
        // notification by an id that hashes to it.
        val notificationId = model.activityId?.hashCode() ?: 2025
        val actionIntent = Intent(Intent.ACTION_VIEW, model.oneButton.action?.let { Uri.parse(it) })
        
        val actionPendingIntent = PendingIntent.getActivity(context, notificationId, actionIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

        val dynamicTimerText = getDynamicTimerText(model)

        val collapsedView = android.widget.RemoteViews(context.packageName, R.layout.marketing_event_notification)
        collapsedView.setTextViewText(R.id.event_title, model.titleLabel)
        collapsedView.setTextViewText(R.id.event_subtitle, model.subtitleLabel)
        collapsedView.setViewVisibility(R.id.button_action, if (model.oneButton.enable == true) android.view.View.VISIBLE else android.view.View.GONE)
        collapsedView.setTextViewText(R.id.button_action_text, model.oneButton.text)
        collapsedView.setOnClickPendingIntent(R.id.button_action, actionPendingIntent)

        val expandedView = android.widget.RemoteViews(context.packageName, R.layout.marketing_event_notification_big)
        expandedView.setTextViewText(R.id.event_title, model.titleLabel)
        expandedView.setTextViewText(R.id.event_subtitle, model.subtitleLabel)
        expandedView.setTextViewText(R.id.footerLabel, model.footerLabel)
        expandedView.setTextViewText(R.id.event_timer, dynamicTimerText)
        expandedView.setViewVisibility(R.id.button_action, if (model.oneButton.enable == true) android.view.View.VISIBLE else android.view.View.GONE)
        expandedView.setTextViewText(R.id.button_action_text, model.oneButton.text)
        expandedView.setOnClickPendingIntent(R.id.button_action, actionPendingIntent)
        
        currentBigView = expandedView

        createNotificationChannel(context)

        // This first version alerts at high priority and has no delete intent. The delete intent
        // is added by the reposts from updateTimerOnly.
        val builder = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.logo)
            .setCustomContentView(collapsedView)
            .setCustomBigContentView(currentBigView)
            .setStyle(NotificationCompat.DecoratedCustomViewStyle())
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setAutoCancel(false)
            .setContentIntent(actionPendingIntent)

        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.notify(notificationId, builder.build())
        // Starts ticking after the first post. Each tick rebuilds from currentModel, which was set
        // above.
        startCountdown(context, model, notificationId)
    }
}
