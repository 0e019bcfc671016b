/*
 * Converts KusCsatScale to and from a JSON object through Moshi. Each field goes to a per-type
 * adapter that is resolved once, when the adapter is built. fromJson accepts the keys in any order
 * and matches them against a fixed name table, whose indexes select the when branches. It gathers
 * the values into nullable locals and builds the scale only after the object closes, so every
 * required property can be checked. toJson writes all four keys in a fixed order.
 */
package com.dranebex.core.models.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class KusCsatScaleJsonAdapter(moshi: Moshi) : JsonAdapter<KusCsatScale>() {
    /**
     * The position of each name here is its branch number in fromJson's when, so reordering these
     * strings without renumbering the branches would put values into the wrong fields.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("labelHigh", "labelLow", "type", "options")
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, setOf(), "labelHigh")
    private val kusSatisfactionScaleTypeAdapter: JsonAdapter<KusSatisfactionScaleType> =
        moshi.adapter(KusSatisfactionScaleType::class.java, setOf(), "type")
    /**
     * Reads the options count; a JSON null here fails instead of falling back to a default.
     */
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, setOf(), "options")

    override fun toString(): String = "GeneratedJsonAdapter(KusCsatScale)"

    /**
     * All four properties are required: a key present with null fails at once through
     * unexpectedNull, while an absent key fails through missingProperty once the object ends. A
     * repeated key overwrites, so the last one wins; for example,
     * {"labelHigh":"a","labelLow":"b","type":…,"options":3,"options":5,"x":1} gives options 5 and
     * skips "x".
     */
    override fun fromJson(reader: JsonReader): KusCsatScale? {
        reader.beginObject()
        var labelHigh: String? = null
        var labelLow: String? = null
        var type: KusSatisfactionScaleType? = null
        // The trailing underscore keeps this local apart from the options field, which holds the
        // name table.
        var options_: Int? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> labelHigh = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("labelHigh", "labelHigh", reader)
                1 -> labelLow = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("labelLow", "labelLow", reader)
                2 -> type = kusSatisfactionScaleTypeAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("type", "type", reader)
                3 -> options_ = intAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("options_", "options", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return KusCsatScale(
            labelHigh = labelHigh ?: throw Util.missingProperty("labelHigh", "labelHigh", reader),
            labelLow = labelLow ?: throw Util.missingProperty("labelLow", "labelLow", reader),
            type = type ?: throw Util.missingProperty("type", "type", reader),
            options = options_ ?: throw Util.missingProperty("options_", "options", reader)
        )
    }

    /**
     * A null value is rejected rather than written as JSON null, and callers who need null output
     * wrap the adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: KusCsatScale?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("labelHigh")
        stringAdapter.toJson(writer, value_.labelHigh)
        writer.name("labelLow")
        stringAdapter.toJson(writer, value_.labelLow)
        writer.name("type")
        kusSatisfactionScaleTypeAdapter.toJson(writer, value_.type)
        writer.name("options")
        intAdapter.toJson(writer, value_.options)
        writer.endObject()
    }
}
