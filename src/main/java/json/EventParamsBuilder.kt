package json

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/** Collects an analytics event's parameters. */
internal class EventParamsBuilder {
    private val params = LinkedHashMap<String, JsonElement>()

    fun put(key: String, value: JsonElement) {
        params[key] = value
    }

    fun build(): JsonObject = JsonObject(params)
}

/** A duration in ms as an event parameter. */
internal object TimeFormatter {
    fun toJson(millis: Long): JsonPrimitive = JsonPrimitive(millis)
}
