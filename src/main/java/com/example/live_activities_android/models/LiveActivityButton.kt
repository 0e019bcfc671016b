/*
 * Settings for one live-activity button; all nullable, closeActivity defaults to false.
 */
package com.example.live_activities_android.models

data class LiveActivityButton(
    val enable: Boolean? = null,
    val text: String? = null,
    val closeActivity: Boolean? = false,
    val action: String? = null
)
