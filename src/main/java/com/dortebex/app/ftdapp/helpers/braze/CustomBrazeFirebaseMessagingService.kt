/*
 * Handles incoming FCM pushes: when the data carries an "extra" JSON payload, it picks a
 * MessageType from the activity_id text and shows a live-activity notification for tracking or
 * marketing pushes, and otherwise passes the push straight to Braze. A tracking notification is
 * shown only for an order whose state was saved earlier through TrackingOrderPreferences, so that
 * store has to be filled first. Parse and notification errors are logged and never stop the push.
 * Braze's own handling through super.onMessageReceived is reached on every path, after the custom
 * work.
 */
package com.dortebex.app.ftdapp.helpers.braze

import android.util.Log
import com.braze.push.BrazeFirebaseMessagingService
import com.example.dranebex_native_plugin.DranebexFCMService
import com.example.live_activities_android.models.EventNotificationModel
import com.example.live_activities_android.models.TrackingLiveActivityModel
import com.example.live_activities_android.notification.MarketingEventNotificationHelper
import com.example.live_activities_android.notification.TrackingOrderNotificationHelper
import com.example.live_activities_android.storage.TrackingOrderPreferences
import com.google.firebase.messaging.RemoteMessage
import messaging.MessageType
import org.json.JSONObject

/**
 * Custom Braze Firebase messaging service that handles Braze pushes carrying live activities,
 * such as order tracking or marketing events.
 */
class CustomBrazeFirebaseMessagingService : BrazeFirebaseMessagingService() {
    
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Log.d("CustomBrazeFirebase", "Push received: ${remoteMessage.data}")
        
        val data = remoteMessage.data
       
        try {
            // Reads the payload's extra
            val extra = data["extra"] ?: run {
                // With no extra payload the push is left wholly to Braze, and the early return
                // keeps the call at the end from running a second time.
                super.onMessageReceived(remoteMessage)
                return
            }

            // Malformed extra text makes JSONObject throw a JSONException, which the catch below
            // logs before Braze still gets the push.
            val json = JSONObject(extra)
            
            val content = json.optJSONObject("content_state")
            val idMessage: String = json.optString("activity_id", "")
            
            // The first entry in declared order whose id appears anywhere in activity_id wins,
            // ignoring case, and no match gives null.
            when (MessageType.entries.firstOrNull { idMessage.contains(it.id, ignoreCase = true) }) {
                MessageType.TRACKING -> {
                    content?.let { contentState ->
                        val models = mutableMapOf<String, Any>()
                        // Every content_state key is copied into a plain map because fromMap reads
                        // a Map, not a JSONObject.
                        contentState.keys().forEach { key -> models[key] = contentState.opt(key) }
                        
                        val model = TrackingLiveActivityModel.fromMap(models)
                        val orderId = model.orderId?.toString()
                        val previousActivity = orderId?.let { TrackingOrderPreferences.getPreviousActivity(this, it) }
                        
                        // Pushes for orders with no order ID or no saved state are dropped, as is
                        // a tracking push without content_state.
                        if (orderId != null && previousActivity != null) {
                            TrackingOrderNotificationHelper.showLiveActivityNotification(this, model)
                        }
                    }
                 
                }
                
                MessageType.MARKETING -> {
                    // The marketing model is built from the whole payload, not only from
                    // content_state.
                    val model = json.let(EventNotificationModel.Companion::fromBrazePayload)
                    MarketingEventNotificationHelper.showEventNotification(this, model)
                }
                
                null -> {
                    Log.w(
                        "CustomBrazeFirebase",
                        "❌ Unrecognized or empty activity_id: '$idMessage'"
                    )
                }
            }
        } catch (e: Exception) {
            Log.e("CustomBrazeFirebase", "❌ Error processing Braze LiveActivity message", e)
        }
        
        // Braze processes every push that had an extra too, after the live-activity handling.
        super.onMessageReceived(remoteMessage)
    }
    
    override fun onNewToken(token: String) {
        super.onNewToken(token)
        Log.d("CustomBrazeFirebase", "📲 New FCM token: $token")
        // FCM tells only this first messaging service; Braze hands messages, not tokens, to the chat's.
        DranebexFCMService().onNewToken(token)
    }
}
