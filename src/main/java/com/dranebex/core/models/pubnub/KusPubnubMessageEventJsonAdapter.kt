/*
 * Reads and writes KusPubnubMessageEvent as a JSON object with name and eventType keys. Both
 * values are KusPubnubMessageEventType, so one Moshi enum delegate serves both fields and maps
 * wire strings to constants by their @Json names. Unknown keys are skipped and missing keys leave
 * the field null.
 */
package com.dranebex.core.models.pubnub

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class KusPubnubMessageEventJsonAdapter(moshi: Moshi) : JsonAdapter<KusPubnubMessageEvent>() {

    /**
     * selectName returns 0 for name and 1 for eventType, which the branches below depend on.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name", "eventType")
    /**
     * The "name" argument is only a label for Moshi's lookup; this one delegate also reads and
     * writes eventType.
     */
    private val nullableKusPubnubMessageEventTypeAdapter: JsonAdapter<KusPubnubMessageEventType?> =
        moshi.adapter(KusPubnubMessageEventType::class.java, emptySet(), "name")

    override fun fromJson(reader: JsonReader): KusPubnubMessageEvent {
        var name: KusPubnubMessageEventType? = null
        // Starts null, so a message that carries only name yields eventType = null.
        var eventType: KusPubnubMessageEventType? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A string matching no @Json name makes Moshi's enum adapter throw
                // JsonDataException, so one unknown event type fails the whole object.
                0 -> name = nullableKusPubnubMessageEventTypeAdapter.fromJson(reader)
                1 -> eventType = nullableKusPubnubMessageEventTypeAdapter.fromJson(reader)
                -1 -> { // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return KusPubnubMessageEvent(
            name = name,
            eventType = eventType
        )
    }

    override fun toJson(writer: JsonWriter, value_: KusPubnubMessageEvent?) {
        // Null input throws; use nullSafe to write a null event.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        nullableKusPubnubMessageEventTypeAdapter.toJson(writer, value_.name)
        writer.name("eventType")
        // Both fields are written in the order name then eventType through the same enum delegate.
        nullableKusPubnubMessageEventTypeAdapter.toJson(writer, value_.eventType)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(KusPubnubMessageEvent)"
}
