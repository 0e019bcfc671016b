package com.example.dranebex_native_plugin

import android.app.TaskStackBuilder
import android.content.Intent

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.dranebex.ui.utils.helpers.KusNotificationService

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
}
