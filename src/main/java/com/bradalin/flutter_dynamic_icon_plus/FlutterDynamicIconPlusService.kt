/*
 * A started service that puts the app icon back to its default and removes the saved "app_icon"
 * choice from the "flutter_dynamic_icon_plus" preferences. It does this when the app's task is
 * removed and again when the service is destroyed, so the icon and the stored choice are reset
 * together. It offers no binding.
 */
package com.bradalin.flutter_dynamic_icon_plus

import android.app.Service
import android.content.Intent
import android.os.IBinder

import icons.IconHelper

class FlutterDynamicIconPlusService : Service() {
    
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    /**
     * Returning START_NOT_STICKY means the system does not recreate the service after killing its
     * process.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        return START_NOT_STICKY
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        val packageManager = packageManager
        val packageName = packageName

        IconHelper.resetIcon(this, packageManager, packageName)

        val sharedPref = getSharedPreferences("flutter_dynamic_icon_plus", MODE_PRIVATE)

        sharedPref.edit()
            .remove("app_icon")
            .apply()

        super.onTaskRemoved(rootIntent)

        stopSelf()
    }

    override fun onDestroy() {
        val packageManager = packageManager
        val packageName = packageName

        IconHelper.resetIcon(this, packageManager, packageName)
        val sharedPref = getSharedPreferences("flutter_dynamic_icon_plus", MODE_PRIVATE)
        sharedPref.edit()
            .remove("app_icon")
            .apply()
        super.onDestroy()
        stopSelf()
    }
}
