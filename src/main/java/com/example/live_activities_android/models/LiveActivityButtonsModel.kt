/*
 * Groups up to two optional live-activity buttons, both null by default.
 */
package com.example.live_activities_android.models

data class LiveActivityButtonsModel(
    val oneButton: LiveActivityButton? = null,
    val twoButton: LiveActivityButton? = null
)
