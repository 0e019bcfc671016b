/*
 * Holds optional step labels, named buttons and an order-ID flag for tracking.
 */
package com.example.live_activities_android.models

data class ConfigData(
    val oneStep: String?,
    val twoStep: String?,
    val threeStep: String?,
    val fourStep: String?,
    val fiveStep: String?,
    val buttons: Map<String, LiveActivityButton>?,
    val enableOrderID: Boolean?
)
