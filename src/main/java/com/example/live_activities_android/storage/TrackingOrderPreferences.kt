/*
 * Keeps live-activity data in two SharedPreferences files. "live_activity_prefs" holds one shared
 * configuration: five step texts, the buttons as a Gson JSON map and an optional order-ID flag.
 * saveConfig writes it and getConfig reads it back, falling back to the LiveActivityConstants
 * texts for any step that is missing. "live_activities" holds the last state of each order as Gson
 * JSON keyed by its order ID. saveActivityState writes that entry, getPreviousActivity reads it
 * and clearActivityState deletes it, and the messaging service shows a tracking notification only
 * while such an entry exists.
 */
package com.example.live_activities_android.storage

import android.content.Context
import androidx.core.content.edit
import com.example.live_activities_android.models.ConfigData
import com.example.live_activities_android.models.LiveActivityButton
import com.example.live_activities_android.models.TrackingLiveActivityModel
import com.example.live_activities_android.util.LiveActivityConstants
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Utility object *TrackingOrderPreferences* is responsible for handling:
 *  * Configuration: texts, dynamic steps and buttons.
 *  * Active notification cache.
 *
 * Se utiliza tanto para registrar configuración inicial como para actualizar o
 * eliminar el estado de una notificación en curso.
 */
object TrackingOrderPreferences {
    /**
     * This file holds only the shared configuration, while per-order states go to the separate
     * "live_activities" file.
     */
    private const val PREF_NAME = "live_activity_prefs"

    private const val KEY_ONE_STEP = "oneStep"
    private const val KEY_TWO_STEP = "twoStep"
    private const val KEY_THREE_STEP = "threeStep"
    private const val KEY_FOUR_STEP = "fourStep"
    private const val KEY_FIVE_STEP = "fiveStep"
    private const val KEY_BUTTONS = "buttons"

    private const val KEY_ENABLE_ORDER_ID = "enableOrderID"

    /**
     * Saves configuration notification like as texts and buttons.
     */
    fun saveConfig(context: Context, model: TrackingLiveActivityModel) {
        val prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
        val gson = Gson()

        val buttonsJson = gson.toJson(model.buttons)
        // The androidx edit block writes all keys in one apply; a null step text passed to
        // putString removes that key, so getConfig returns the default text again.
        prefs.edit {
            putString(KEY_ONE_STEP, model.oneStep)
            putString(KEY_TWO_STEP, model.twoStep)
            putString(KEY_THREE_STEP, model.threeStep)
            putString(KEY_FOUR_STEP, model.fourStep)
            putString(KEY_FIVE_STEP, model.fiveStep)
            putString(KEY_BUTTONS, buttonsJson)
            // A null flag leaves any earlier stored value in place rather than clearing it.
            model.enableOrderID?.let {
                putBoolean(KEY_ENABLE_ORDER_ID, it)
            }
        }
    }

    /**
     * Recovers save notification configuration.
     */
    fun getConfig(context: Context): ConfigData {
        val prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
        val gson = Gson()

        // A default is used only when the key is absent, so a stored text always wins.
        val oneStep = prefs.getString(KEY_ONE_STEP, LiveActivityConstants.CREATED)
        val twoStep = prefs.getString(KEY_TWO_STEP, LiveActivityConstants.PICKING)
        val threeStep = prefs.getString(KEY_THREE_STEP, LiveActivityConstants.INCOMING)
        val fourStep = prefs.getString(KEY_FOUR_STEP, LiveActivityConstants.DELIVERY)
        val fiveStep = prefs.getString(KEY_FIVE_STEP, LiveActivityConstants.CANCELLED)
        val buttonsJson = prefs.getString(KEY_BUTTONS, null)

        // TypeToken keeps the generic Map type at runtime so Gson builds LiveActivityButton values
        // instead of untyped maps.
        val type = object : TypeToken<Map<String, LiveActivityButton>>() {}.type

        val buttons: Map<String, LiveActivityButton>? =
                buttonsJson?.let { gson.fromJson(it, type) }

        // The contains check tells a flag that was never saved (null) apart from an explicit
        // false, so the false default below is never used.
        val enableOrderId =
                if (prefs.contains(KEY_ENABLE_ORDER_ID)) {
                    prefs.getBoolean(KEY_ENABLE_ORDER_ID, false)
                } else null

        return ConfigData(
                oneStep = oneStep,
                twoStep = twoStep,
                threeStep = threeStep,
                fourStep = fourStep,
                fiveStep = fiveStep,
                buttons = buttons,
                enableOrderID = enableOrderId
        )
    }

    /**
     * Stores the current state of an ongoing notification.
     */
    fun saveActivityState(context: Context, model: TrackingLiveActivityModel) {
        val prefs = context.getSharedPreferences("live_activities", Context.MODE_PRIVATE)
        val json = Gson().toJson(model)

        // A model without an order ID stores nothing, and a later save for the same ID overwrites
        // the earlier state.
        model.orderId?.toString()?.let { orderId -> prefs.edit { putString(orderId, json) } }
    }

    /**
     * Recovers the last recorded state of an activity, if available.
     */
    fun getPreviousActivity(context: Context, orderId: String): TrackingLiveActivityModel? {
        val prefs = context.getSharedPreferences("live_activities", Context.MODE_PRIVATE)
        // An order with no saved entry gives null at once.
        val json = prefs.getString(orderId, null) ?: return null

        // Stored JSON that Gson cannot read also gives null, so callers see it as no previous
        // activity rather than an exception.
        return try {
            Gson().fromJson(json, TrackingLiveActivityModel::class.java)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Removes the saved state of a specific ongoing notification.
     */
    fun clearActivityState(context: Context, orderId: String) {
        val prefs = context.getSharedPreferences("live_activities", Context.MODE_PRIVATE)
        // After removal, further tracking pushes for this order are ignored by the messaging
        // service until a new state is saved.
        prefs.edit { remove(orderId) }
    }
}
