/*
 * Turns Base64-encoded JSON text into a JSONObject.
 */
package com.dranebex.core.utils.extensions

import android.util.Base64
import org.json.JSONObject

internal fun String.jsonFromBase64EncodedJsonString(): JSONObject {
    val decodedBytes = Base64.decode(this, Base64.NO_PADDING)
    val decodedString = String(decodedBytes)
    // Throws JSONException when the decoded text is not a JSON object.
    return JSONObject(decodedString)
}
