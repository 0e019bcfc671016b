/*
 * Builds an event notification model from a Braze extras JSON object. It takes the event type,
 * redirect and dates from content_state, the labels and single button from activity_attributes,
 * and the activity id from the top level.
 */
package com.example.live_activities_android.models

import org.json.JSONObject

data class EventNotificationModel(
    val eventType: String,
    val redirectTo: String,
    val startDate: String,
    val endDate: String,
    val titleLabel: String,
    val subtitleLabel: String,
    val footerLabel: String,
    val commingSoonLabel: String,
    val finishedLabel: String,
    val oneButton: LiveActivityButton,
    val activityId: String
) {
    companion object {
        fun fromBrazePayload(extraJson: JSONObject): EventNotificationModel {
            val activityId = extraJson.optString("activity_id") ?: ""
            // An absent key makes optString return an empty string, and a missing content_state or
            // activity_attributes object is replaced by an empty one, so every String field below
            // ends up non-null rather than failing.
            val contentState = extraJson.optJSONObject("content_state") ?: JSONObject()
            val attrs = extraJson.optJSONObject("activity_attributes") ?: JSONObject()
            // Without a oneButton object the button is disabled, with null text and action. When
            // the object is present, optBoolean treats absent flags as false and optString gives
            // empty text.
            val oneButtonJson = attrs.optJSONObject("oneButton")

            return EventNotificationModel(
                // From content_state
                eventType = contentState.optString("eventType"),
                redirectTo = contentState.optString("redirectTo"),
                startDate = contentState.optString("startDate"),
                endDate = contentState.optString("endDate"),

                // From activity_attributes
                titleLabel = attrs.optString("titleLabel"),
                subtitleLabel = attrs.optString("subtitleLabel"),
                footerLabel = attrs.optString("footerLabel"),
                commingSoonLabel = attrs.optString("commingSoonLabel"),
                finishedLabel = attrs.optString("finishedLabel"),
                oneButton = LiveActivityButton(
                    enable = oneButtonJson?.optBoolean("enable") ?: false,
                    text = oneButtonJson?.optString("text"),
                    closeActivity = oneButtonJson?.optBoolean("closeActivity") ?: false,
                    action = oneButtonJson?.optString("action")
                ),

                // Top-level
                activityId = activityId
            )
        }
    }
}
