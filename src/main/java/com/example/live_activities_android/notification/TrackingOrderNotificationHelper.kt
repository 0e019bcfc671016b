/*
 * Builds and posts an Android notification that mirrors an order's delivery progress through
 * custom collapsed and expanded RemoteViews layouts. showLiveActivityNotification is the only
 * public entry point. It compares the incoming model with the activity stored for the same order
 * in TrackingOrderPreferences and drops stale or duplicate updates. It cancels the notification
 * when a finish status arrives. Otherwise it stores the new state and renders a step label, a
 * status image, a four-step tracker and, for canceled orders, up to two action buttons. The order
 * id doubles as the notification id and as the base request code for every PendingIntent it
 * creates.
 */
package com.example.live_activities_android.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import com.example.live_activities_android.R
import com.example.live_activities_android.models.LiveActivityButton
import com.example.live_activities_android.models.TrackingLiveActivityModel
import com.example.live_activities_android.storage.TrackingOrderPreferences
import com.example.live_activities_android.util.LiveActivityConstants
import java.util.Locale

object TrackingOrderNotificationHelper {
    private const val CHANNEL_ID = "tracking_activity_channel"
    private const val CHANNEL_NAME = "Live Activity Updates"
    /**
     * Starts at 101, but every call that reaches past the null check overwrites it with the order
     * id's hash, so it holds the id of the most recently handled order.
     */
    private var NOTIFICATION_ID = 101

    /**
     * Called before every notify; Android allows re-creating an existing channel id and does not
     * reset importance or vibration settings the user has changed.
     */
    private fun createNotificationChannel(context: Context) {
        val channel = NotificationChannel(
            CHANNEL_ID,
            CHANNEL_NAME,
            NotificationManager.IMPORTANCE_HIGH
        ).apply {
            enableVibration(true)
            // No initial delay, then a single 300 ms vibration.
            vibrationPattern = longArrayOf(0, 300)
        }

        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.createNotificationChannel(channel)
    }

    /**
     * The first status set that contains the status wins. Assigned and incoming share one image,
     * as do picking and billed, and any unknown status falls back to the delivered image.
     */
    private fun getImageResourceForStatus(status: String): Int {
        return when {
            LiveActivityConstants.CREATED_STATUS.contains(status) -> R.drawable.create
            LiveActivityConstants.ASSIGNED_STATUS.contains(status) -> R.drawable.in_a_way
            LiveActivityConstants.INCOMING_STATUS.contains(status) -> R.drawable.in_a_way
            LiveActivityConstants.PICKING_STATUS.contains(status) -> R.drawable.billed
            LiveActivityConstants.BILLED_STATUS.contains(status) -> R.drawable.billed
            LiveActivityConstants.DELIVERY_STATUS.contains(status) -> R.drawable.delivered
            LiveActivityConstants.CANCELED_STATUS.contains(status) -> R.drawable.canceled
            LiveActivityConstants.RELAUNCH_STATUS.contains(status) -> R.drawable.create
            else -> R.drawable.delivered // fallback
        }
    }

    /**
     * Uses the model's per-step text and falls back to a fixed Spanish default only when that
     * field is null, so an empty string still shows a blank label. Picking reuses the assigned
     * text, billed ignores the model entirely, and an unmatched status yields an empty label.
     */
    private fun getStepLabel(model: TrackingLiveActivityModel): String {
        return when {
            LiveActivityConstants.CREATED_STATUS.contains(model.status) ->
                model.oneStep ?: "¡Tu pedido ha sido creado!"
            LiveActivityConstants.ASSIGNED_STATUS.contains(model.status) ->
                model.twoStep ?: "¡Tu pedido ha sido asignado!"
            LiveActivityConstants.PICKING_STATUS.contains(model.status) ->
                model.twoStep ?: "¡Tu pedido ha sido asignado!"
            LiveActivityConstants.INCOMING_STATUS.contains(model.status) ->
                model.threeStep ?: "¡Tu pedido ya está en camino!"
            LiveActivityConstants.BILLED_STATUS.contains(model.status) ->
                "Su pedido ha sido facturado"
            LiveActivityConstants.DELIVERY_STATUS.contains(model.status) ->
                model.fourStep ?: "¡Tu pedido ya llegó!"
            LiveActivityConstants.CANCELED_STATUS.contains(model.status) ->
                model.fiveStep ?: "¡Tu pedido ha sido cancelado!"
            LiveActivityConstants.RELAUNCH_STATUS.contains(model.status) ->
                model.oneStep ?: "¡Tu pedido ha sido creado!"
            else -> ""
        }
    }

    private fun setTrackingStage(view: RemoteViews, stage: Int) {
        val completed = R.drawable.tracking_inner_circle_completed
        val pending = R.drawable.tracking_inner_circle_pending
        val green = R.color.green
        val gray = R.color.gray

        view.setImageViewResource(
            R.id.tracking_circle_1,
            if (stage >= 1) completed else pending
        )
        view.setImageViewResource(
            R.id.tracking_circle_2,
            if (stage >= 2) completed else pending
        )
        view.setImageViewResource(
            R.id.tracking_circle_3,
            if (stage >= 3) completed else pending
        )
        view.setImageViewResource(
            R.id.tracking_circle_4,
            if (stage >= 4) completed else pending
        )

        // RemoteViews can only set properties through named setter methods, so the colour resource
        // id is passed to setBackgroundResource on the line view.
        view.setInt(
            R.id.tracking_line_1,
            "setBackgroundResource",
            if (stage > 1) green else gray
        )
        view.setInt(
            R.id.tracking_line_2,
            "setBackgroundResource",
            if (stage > 2) green else gray
        )
        view.setInt(
            R.id.tracking_line_3,
            "setBackgroundResource",
            if (stage > 3) green else gray
        )
    }

    /**
     * Shows the button only when it is enabled and has a non-blank action; otherwise it hides the
     * button's container so it takes no space.
     */
    private fun configureButton(
        key: String,
        layoutId: Int,
        textId: Int,
        requestCodeOffset: Int,
        remoteViews: RemoteViews,
        context: Context,
        buttons: Map<String, LiveActivityButton>?,
        orderId: Int
    ) {
        val button = buttons?.get(key)
        if (button?.enable == true && !button.action.isNullOrBlank()) {
            remoteViews.setViewVisibility(layoutId, View.VISIBLE)
            remoteViews.setTextViewText(textId, button.text ?: "")
            // Trailing slashes are trimmed before the order id is appended, so "shop/help/" with
            // order 42 becomes "shop/help/42" rather than "shop/help//42".
            val actionUrl = "${button.action.orEmpty().trimEnd('/')}/${orderId}"
            // With closeActivity, the tap goes through TrackingOrderActionActivity, which receives
            // both the URL and the notification id. Otherwise the URL opens directly with
            // ACTION_VIEW.
            val pendingIntent: PendingIntent = if (button.closeActivity == true) {
                val intent = Intent(context, TrackingOrderActionActivity::class.java).apply {
                    putExtra("action_url", actionUrl)
                    // An Int's hashCode is its own value, so this matches NOTIFICATION_ID as set
                    // in showLiveActivityNotification for the same order.
                    putExtra("notification_id", orderId.hashCode())
                    // PendingIntent matching ignores extras but compares the data URI, so intents
                    // carrying different URLs stay distinct under FLAG_UPDATE_CURRENT.
                    data = Uri.parse(actionUrl)
                }
                PendingIntent.getActivity(
                    context,
                    orderId.hashCode() + requestCodeOffset, // Unique request code
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
            } else {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(actionUrl))
                PendingIntent.getActivity(
                    context,
                    orderId.hashCode() + requestCodeOffset, // Unique request code
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
            }
            remoteViews.setOnClickPendingIntent(layoutId, pendingIntent)
        } else {
            remoteViews.setViewVisibility(layoutId, View.GONE)
        }
    }

    /**
     * With fromFlutter false, the call can only update an order whose activity was already stored;
     * only a Flutter call can start tracking a new order.
     */
    fun showLiveActivityNotification(
        context: Context,
        model: TrackingLiveActivityModel,
        fromFlutter: Boolean = false
    ) {
        // Display settings (redirect, order id flag, buttons, step texts) are read from
        // configuredModel, while status, weight, courier and arrival time are read from the
        // original model.
        val configuredModel = model.withConfigSavedFallback(context)
        if (model.orderId == null) return
        val orderId = model.orderId.toString()
        // Because the hash of an Int is its value, each order gets its own notification slot, and
        // a repeat call for the same order replaces that notification.
        NOTIFICATION_ID = model.orderId.hashCode()
        val previousActivity = TrackingOrderPreferences.getPreviousActivity(context, orderId)

        if (orderId != null) {
            if (!fromFlutter && previousActivity == null) return
            // Clearing the stored state means later non-Flutter updates for this order are
            // ignored, since they find no previous activity.
            if(LiveActivityConstants.FINISH_STATUS.contains(model.status)) {
                val manager =
                    context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                manager.cancel(NOTIFICATION_ID)
                TrackingOrderPreferences.clearActivityState(context, orderId)
                return
            }
            val currentWeight = model.weight
            // -1 when nothing is stored, so any weight of 0 or more counts as an increase.
            val previousWeight = previousActivity?.weight ?: -1
            val sameStatus = previousActivity?.status == model.status
            val weightIncreased = currentWeight > previousWeight
            val isRelaunchStatus = LiveActivityConstants.RELAUNCH_STATUS.contains(model.status.uppercase(Locale.ROOT))
            // True for any positive weight, or for a created status after upper-casing, so weight
            // 0 passes only for created statuses.
            val isCreatedOrRelaunch = currentWeight > 0 || LiveActivityConstants.CREATED_STATUS.contains(model.status.uppercase(Locale.ROOT))

            // Example: the stored state is ASSIGNED at weight 2. PICKING at weight 2 is accepted
            // because the status changed and the weight did not drop. PICKING at weight 1 is
            // rejected unless it is a relaunch status. A repeat of ASSIGNED at weight 2 is skipped
            // as a duplicate.
            if (previousActivity == null || (isCreatedOrRelaunch && (weightIncreased || isRelaunchStatus || (!sameStatus && currentWeight >= previousWeight)))) {
                // Saved before rendering; this becomes previousActivity on the next call for the
                // same order.
                TrackingOrderPreferences.saveActivityState(context, configuredModel)
                val intent =
                    if (!configuredModel.redirectUrl.isNullOrEmpty()) {
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(configuredModel.redirectUrl),
                        )
                    } else {
                        // With no redirect URL, a tap on the notification opens the app's own
                        // launcher activity.
                        context.packageManager.getLaunchIntentForPackage(context.packageName)
                    }

                val pendingIntent = PendingIntent.getActivity(
                    context,
                    NOTIFICATION_ID,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )

                // The collapsed layout shows only the step label and the status image; the
                // expanded layout adds the courier, arrival time, order id, tracker and buttons.
                val remoteViews =
                    RemoteViews(
                        context.packageName,
                        R.layout.tracking_order_notification
                    )
                val largeRemoteViews = RemoteViews(
                    context.packageName,
                    R.layout.tracking_order_notification_big
                )
                // A null or blank courier name shows "Por Asignar".
                val domiciliaryText = model.courierName?.takeUnless { it.isBlank() } ?: "Por Asignar"
                val arriveText = model.timeToArrive
                val stepText = getStepLabel(configuredModel)
                val imageRes = getImageResourceForStatus(model.status)

                remoteViews.setTextViewText(R.id.labelStep, stepText)
                remoteViews.setImageViewResource(R.id.image_right, imageRes)

                largeRemoteViews.setTextViewText(R.id.domiciliary_name, domiciliaryText)
                largeRemoteViews.setTextViewText(R.id.arriveInText, arriveText)
                largeRemoteViews.setTextViewText(R.id.below_row_text, stepText)
                largeRemoteViews.setImageViewResource(R.id.image_right, imageRes)
                if (configuredModel.enableOrderID == true && configuredModel.orderId != null) {
                    largeRemoteViews.setViewVisibility(R.id.order_id, View.VISIBLE)
                    // Renders as, for example, "Orden:#42".
                    largeRemoteViews.setTextViewText(R.id.order_id, "Orden:#${configuredModel.orderId}")
                } else {
                    largeRemoteViews.setViewVisibility(R.id.order_id, View.GONE)
                }
                // A canceled order swaps the arrival time, courier and tracker for the canceled
                // banner and the optional action buttons.
                if (LiveActivityConstants.CANCELED_STATUS.contains(configuredModel.status)) {
                    largeRemoteViews.setViewVisibility(R.id.canceled, View.VISIBLE)
                    largeRemoteViews.setViewVisibility(R.id.arrive_container, View.GONE)
                    largeRemoteViews.setViewVisibility(R.id.domiciliary_name, View.GONE)
                    largeRemoteViews.setViewVisibility(R.id.domiciliary, View.GONE)
                    largeRemoteViews.setViewVisibility(R.id.tracking_layout, View.GONE)
                    largeRemoteViews.setViewVisibility(R.id.buttons_layout, View.VISIBLE)
                    val buttons = configuredModel.buttons
                    configureButton("oneButton", R.id.button_one, R.id.button_one_text, 100, largeRemoteViews, context, buttons, model.orderId)
                    configureButton("twoButton", R.id.button_two, R.id.button_two_text, 200, largeRemoteViews, context, buttons, model.orderId)
                } else {
                    largeRemoteViews.setViewVisibility(R.id.canceled, View.GONE)
                    largeRemoteViews.setViewVisibility(R.id.domiciliary_name, View.VISIBLE)
                    largeRemoteViews.setViewVisibility(R.id.domiciliary, View.VISIBLE)
                    largeRemoteViews.setViewVisibility(R.id.tracking_layout, View.VISIBLE)
                    // The arrival row is hidden when no arrival time is supplied, so no empty
                    // label is shown.
                    largeRemoteViews.setViewVisibility(
                        R.id.arrive_container,
                        if (arriveText.isNullOrBlank()) View.GONE else View.VISIBLE
                    )
                    largeRemoteViews.setViewVisibility(R.id.buttons_layout, View.GONE)
                    // The individual buttons are hidden as well as their container.
                    largeRemoteViews.setViewVisibility(R.id.button_one, View.GONE)
                    largeRemoteViews.setViewVisibility(R.id.button_two, View.GONE)
                }

                when {
                    // Maps statuses to tracker stages 1–4. Canceled only grays the lines, and a
                    // status matching no set leaves the tracker as the layout defines it.
                    LiveActivityConstants.CREATED_STATUS.contains(configuredModel.status) ||
                    LiveActivityConstants.RELAUNCH_STATUS.contains(configuredModel.status) -> setTrackingStage(
                        largeRemoteViews,
                        1
                    )
                    LiveActivityConstants.ASSIGNED_STATUS.contains(configuredModel.status) ||
                    LiveActivityConstants.BILLED_STATUS.contains(configuredModel.status) ||
                    LiveActivityConstants.PICKING_STATUS.contains(configuredModel.status) -> setTrackingStage(largeRemoteViews, 2)
                    LiveActivityConstants.INCOMING_STATUS.contains(configuredModel.status) -> setTrackingStage(largeRemoteViews, 3)
                    LiveActivityConstants.DELIVERY_STATUS.contains(configuredModel.status) -> setTrackingStage(largeRemoteViews, 4)
                    LiveActivityConstants.CANCELED_STATUS.contains(configuredModel.status) -> {
                        largeRemoteViews.setInt(R.id.tracking_line_1, "setBackgroundResource", R.color.gray)
                        largeRemoteViews.setInt(R.id.tracking_line_2, "setBackgroundResource", R.color.gray)
                        largeRemoteViews.setInt(R.id.tracking_line_3, "setBackgroundResource", R.color.gray)
                    }
                }

                createNotificationChannel(context)
                // Activity and broadcast PendingIntents are matched separately, so reusing
                // NOTIFICATION_ID here does not replace the content intent.
                val deleteIntent = Intent(context, MarketingEventNotificationDismissReceiver::class.java)
                val deletePendingIntent = PendingIntent.getBroadcast(
                    context,
                    NOTIFICATION_ID,
                    deleteIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
                val builder = NotificationCompat.Builder(
                    context,
                    CHANNEL_ID
                ).apply {
                    setSmallIcon(R.drawable.logo)
                    setCustomContentView(remoteViews)
                    setCustomBigContentView(largeRemoteViews)
                    setStyle(NotificationCompat.DecoratedCustomViewStyle()) // Use default decorated style
                    setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                    setPriority(NotificationCompat.PRIORITY_HIGH)
                    setContentIntent(pendingIntent)
                    setDeleteIntent(deletePendingIntent)
                    // A tap runs the content intent but leaves the notification posted.
                    setAutoCancel(false)
                }

                val manager =
                    context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                manager.notify(NOTIFICATION_ID, builder.build())
            }
        }
    }
}
