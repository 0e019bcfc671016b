package com.example.dranebex_native_plugin

import android.app.TaskStackBuilder
import android.content.Intent
import android.util.Log

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.dranebex.core.DranebexCore
import com.dranebex.ui.utils.helpers.KusNotificationService
import kotlinx.coroutines.runBlocking

class DranebexFCMService : FirebaseMessagingService() {

    override fun onMessageReceived(message: RemoteMessage) {
        val intent = Intent().apply {
            // The activity to open is named by a string resource rather than a class reference.
            setClassName(applicationContext, getString(R.string.klarna_route))
        }

        val stackBuilder = TaskStackBuilder.create(applicationContext).apply {
            // Adds the target's declared parent activities, so backing out of the opened screen
            // returns to its parent instead of leaving the app.
            addNextIntentWithParentStack(intent)
        }

        KusNotificationService.onMessageReceived(
            message,
            applicationContext,
            stackBuilder
        )
    }

    /**
     * The chat SDK keeps the new token and registers it for the customer's chat pushes, at once or once
     * PubNub is up. FCM calls this on a worker thread.
     */
    override fun onNewToken(token: String) {
        try {
            runBlocking { DranebexCore.getInstance().kusPushProvider().registerDeviceToken(token) }
        } catch (e: Exception) {
            Log.e("KUS_APP_ERROR", "Error registering the push token", e)
        }
    }
}
