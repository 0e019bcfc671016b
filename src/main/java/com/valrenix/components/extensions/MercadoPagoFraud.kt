/*
 * Runs the device data collector over the shared DeviceInfo object and returns that object
 * serialized to JSON by Gson.
 */
package com.valrenix.components.extensions

import android.content.Context
import com.google.gson.Gson
import mercadopago.DeviceDataCollector
import mercadopago.DeviceInfo

internal fun mpCollectDeviceId(context: Context): String {
    val variable = DeviceInfo.shared
    // Collects device data into the shared info object
    val task = DeviceDataCollector(context, variable)
    task.execute()
    return Gson().toJson(variable)
}

/**
 * Receiver form that delegates to the top-level function, and JvmName keeps the two from sharing
 * one JVM signature.
 */
@JvmName("mpCollectDeviceIdTwin") internal fun Context.mpCollectDeviceId(): String = mpCollectDeviceId(this)
