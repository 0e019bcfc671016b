/*
 * Bridges Flutter method calls to Android order-tracking notifications. Attaching to the engine
 * sets up a method channel and a low-importance notification channel that share one id. Start and
 * update calls turn their argument map into a TrackingLiveActivityModel, save it with
 * TrackingOrderPreferences and pass it to TrackingOrderNotificationHelper. Stop cancels the
 * notification and clears the stored state for an order id. The lateinit fields are set only when
 * the plugin attaches, so method calls must come after that.
 */
package com.example.live_activities_android

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context

import com.example.live_activities_android.models.TrackingLiveActivityModel
import com.example.live_activities_android.notification.TrackingOrderNotificationHelper
import com.example.live_activities_android.storage.TrackingOrderPreferences

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class LiveActivitiesAndroidPlugin : FlutterPlugin, MethodChannel.MethodCallHandler {

    private lateinit var channel: MethodChannel
    private lateinit var context: Context
    private lateinit var notificationManager: NotificationManager

    private val channelId = "live_activity_channel"
    private var notificationId = 1001

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        context = binding.applicationContext
        channel = MethodChannel(binding.binaryMessenger, channelId)
        channel.setMethodCallHandler(this)

        notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // This local is the notification channel and hides the method channel field only within
        // this method; creating a channel whose id already exists does not add a second one.
        val channel = NotificationChannel(channelId, "Live Activities", NotificationManager.IMPORTANCE_LOW)
        notificationManager.createNotificationChannel(channel)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "startLiveActivity", "updateLiveActivity" -> {
                val args = call.arguments as? Map<String, Any?>
                println("📦 Received args: $args")
                args?.let {
                    // A missing or non-Boolean "active" counts as false, so the call succeeds
                    // without showing anything.
                    val active = args["active"] as? Boolean ?: false
                    if (!active) {
                        result.success(null)
                        // Because let is inline, this return leaves onMethodCall itself. Otherwise
                        // let ends with result.success, which returns Unit and is never null, so
                        // the error branch below runs only when args is null.
                        return
                    }
                    val model = TrackingLiveActivityModel.fromMap(args)
                    model.orderId?.let {
                        notificationId = it.toInt().hashCode()
                    }
                    TrackingOrderPreferences.saveConfig(context, model)
                    TrackingOrderNotificationHelper.showLiveActivityNotification(context, model, true)
                    result.success(null)
                } ?: result.error("INVALID_ARGUMENTS", "Null arguments", null)
            }

            "stopLiveActivity" -> {
                val orderId = call.arguments as? Int
                if (orderId != null) {
                    // Int.hashCode() returns the value itself, so order 42 cancels notification id
                    // 42 and clears the state stored under "42".
                    val notificationIdToRemove = orderId.hashCode()
                    notificationManager.cancel(notificationIdToRemove)
                    TrackingOrderPreferences.clearActivityState(context, orderId.toString())
                    result.success(null)
                } else {
                    result.error("INVALID_ARGUMENTS", "Missing orderId", null)
                }
            }

            else -> result.notImplemented()
        }
    }
}
