package com.valrenix.components.extensions

import android.content.Context
import com.google.gson.Gson

internal fun mpCollectDeviceId(context: Context): String {
    val miClase = df.a_2.b
    val variable = miClase.a
    // Collects device data in the background into the shared info object
    val task = hf.a_2(context, variable)
    task.execute()
    // Returns the JSON of the object handed to the task, not a task result.
    return Gson().toJson(variable)
}

internal fun Context.mpCollectDeviceId(): String = mpCollectDeviceId(this)
