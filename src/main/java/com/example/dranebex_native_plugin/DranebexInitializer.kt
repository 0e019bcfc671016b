package com.example.dranebex_native_plugin

import android.app.Application
import android.content.Context
import android.util.Log

import androidx.startup.Initializer

import com.dranebex.ui.Dranebex
import com.dranebex.ui.DranebexOptions

import java.util.Locale

class DranebexInitializer : Initializer<Unit> {

    companion object {
        /**
         * Reads Dranebex credentials from the application's manifest metaData
         * (`com.example.dranebex.API_KEY`, `com.example.dranebex.BRAND_ID`).
         *
         * Falls back to the string resources `kus_api_key` and `kus_brand_id` if a metaData entry is not found.
         *
         * @param application The application context.
         * @return A [Pair] where `first` is the API key and `second` is the Brand ID.
         * @throws Exception if neither metaData nor fallback string resources can be resolved.
         */
        fun loadCredentials(application: Application): Pair<String, String> {
            val appInfo = application.packageManager.getApplicationInfo(
                application.packageName,
                android.content.pm.PackageManager.GET_META_DATA,
            )
            val meta = appInfo.metaData

            // Bundle.getString returns null when the entry is missing or not a string, such as a
            // purely numeric manifest value, and the resource is then used instead.
            val apiKey = meta?.getString("com.example.dranebex.API_KEY")
                ?: application.getString(
                    application.resources.getIdentifier("kus_api_key", "string", application.packageName),
                )
            val brandId = meta?.getString("com.example.dranebex.BRAND_ID")
                ?: application.getString(
                    application.resources.getIdentifier("kus_brand_id", "string", application.packageName),
                )
            return Pair(apiKey, brandId)
        }
    }

    override fun create(context: Context) {
        val app = context.applicationContext as Application
        try {
            val (apiKey, brand) = loadCredentials(app)

            val options = DranebexOptions.Builder()
                .setUserLocale(Locale.getDefault())
                .setBrandId(brand)
                .hideNewConversationButton(false)
                .hideHistoryNavigation(false)
                .build()

            Dranebex.init(app, apiKey, options) { }
        } catch (e: Exception) {
            Log.e("KUS_APP_ERROR", "Error initializing SDK", e)
        }
    }

    /**
     * No other initializer has to run before this one.
     */
    override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()
}
