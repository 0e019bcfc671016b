package event

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonPrimitive

/** A value of an analytics event's parameter. */
internal sealed class EventParam {
    abstract fun toJson(): JsonElement
}

internal class StringEventParam(val value: String) : EventParam() {
    override fun toJson() = JsonPrimitive(value)
}

internal object NoEventParam : EventParam() {
    override fun toJson() = JsonNull
}

/** Parameters an event carries beside its group and story. */
internal class EventParams(val params: Map<String, EventParam>)
