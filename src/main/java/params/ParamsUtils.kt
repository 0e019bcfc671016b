/*
 * Adds a string event parameter; a null string is stored as JSON null.
 */
package params

import json.EventParamsBuilder
import kotlinx.serialization.json.JsonPrimitive

internal object ParamsUtils {
    fun putString(builder: EventParamsBuilder, key: String, value: String?) = builder.put(key, JsonPrimitive(value))
}
