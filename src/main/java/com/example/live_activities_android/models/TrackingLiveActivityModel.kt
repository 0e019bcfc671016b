/*
 * Builds an order-tracking live-activity snapshot from a loosely typed map and fills gaps from
 * saved configuration. fromMap reads each key with a safe cast, so a wrong type yields null or a
 * default instead of throwing. withConfigSavedFallback merges stored step labels, buttons and the
 * order-ID flag into a model, and weight ranks the status through TrackingStatus.
 */
package com.example.live_activities_android.models

import android.content.Context
import com.example.live_activities_android.storage.TrackingOrderPreferences
import com.example.live_activities_android.util.TrackingStatus

data class TrackingLiveActivityModel(
    val orderId: Int?,
    val status: String,
    val courierName: String?,
    val timeToArrive: String?,
    val redirectUrl: String?,
    val oneStep: String?,
    val twoStep: String?,
    val threeStep: String?,
    val fourStep: String?,
    val fiveStep: String?,
    val buttons: Map<String, LiveActivityButton>?,
    val enableOrderID: Boolean?,
	val active: Boolean?
) {
    /**
     * Recomputed from status on every read; because it is declared in the body, it is left out of
     * equals, hashCode and copy.
     */
    val weight: Int
        get() = TrackingStatus.fromString(status).weight

    companion object {
        fun fromMap(map: Map<String, Any?>): TrackingLiveActivityModel {
            // The safe cast does not convert numbers, so a value stored as 42L or 42.0 gives null.
            val orderId = map["orderId"] as? Int
            // A missing or non-string status becomes an empty string, so the field is never null.
            val status = map["status"] as? String ?: ""
            val courierName = map["courierName"] as? String
            val timeToArrive = map["timeToArrive"] as? String
            val redirectUrl = map["redirectUrl"] as? String
            val oneStep = map["step_one"] as? String
            val twoStep = map["step_two"] as? String
            val threeStep = map["step_three"] as? String
            val fourStep = map["step_four"] as? String
            val fiveStep = map["step_five"] as? String

            // Buttons may be wrapped in a "value" map; entries with a non-string key or non-map value are skipped
            val buttons = (map["buttons"] as? Map<*, *>)
                ?.let { it["value"] as? Map<*, *> ?: it }
                ?.mapNotNull { (key, value) ->
                    val name = key as? String ?: return@mapNotNull null
                    val buttonData = value as? Map<*, *> ?: return@mapNotNull null
                    // Missing enable and closeActivity become false here, whereas the
                    // LiveActivityButton default for enable is null.
                    name to LiveActivityButton(
                        enable = buttonData["enable"] as? Boolean ?: false,
                        text = buttonData["text"] as? String,
                        closeActivity = buttonData["closeActivity"] as? Boolean ?: false,
                        action = buttonData["action"] as? String
                    )
                }
                ?.toMap()

            // Both flags default to false, so a model built by fromMap never holds null for them.
            val enableOrderID = map["enable_order_id"] as? Boolean ?: false
			val active = map["active"] as? Boolean ?: false

            return TrackingLiveActivityModel(
                orderId = orderId,
                status = status,
                courierName = courierName,
                timeToArrive = timeToArrive,
                redirectUrl = redirectUrl,
                oneStep = oneStep,
                twoStep = twoStep,
                threeStep = threeStep,
                fourStep = fourStep,
                fiveStep = fiveStep,
                buttons = buttons,
                enableOrderID = enableOrderID,
			    active = active
            )
        }
    }

    /**
     * Each null step label, null buttons map or null enableOrderID takes the saved value. Non-null
     * values win, even empty ones. Status, courier, time, URL and active are kept as they are.
     */
    fun withConfigSavedFallback(context: Context): TrackingLiveActivityModel {
        val saved = TrackingOrderPreferences.getConfig(context)
        return copy(
            oneStep = oneStep ?: saved.oneStep,
            twoStep = twoStep ?: saved.twoStep,
            threeStep = threeStep ?: saved.threeStep,
            fourStep = fourStep ?: saved.fourStep,
            fiveStep = fiveStep ?: saved.fiveStep,
            buttons = buttons ?: saved.buttons,
            enableOrderID = enableOrderID ?: saved.enableOrderID
        )
    }
}
