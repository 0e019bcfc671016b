/*
 * Reads and writes KusCsatTextTemplate as a JSON object with Moshi, using per-type adapters
 * resolved once when the adapter is built. fromJson matches each key against a fixed name table
 * and collects the values, then builds the template after the object ends. It requires id, prompt
 * and isRequired, while type may be absent or null. toJson always names all four keys in the same
 * order.
 */
package com.dranebex.core.models.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class KusCsatTextTemplateJsonAdapter(moshi: Moshi) : JsonAdapter<KusCsatTextTemplate>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("id", "prompt", "isRequired", "type")
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, setOf(), "id")
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, setOf(), "isRequired")
    /**
     * Kept apart from stringAdapter so that "type": null is accepted and stored as null, while id
     * and prompt still reject null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, setOf(), "type")

    override fun toString(): String = "GeneratedJsonAdapter(KusCsatTextTemplate)"

    /**
     * For example, {"id":"q1","prompt":"Why?","isRequired":true} leaves type null and returns
     * KusCsatTextTemplate("q1","Why?",true,null), while leaving out isRequired throws
     * missingProperty after endObject.
     */
    override fun fromJson(reader: JsonReader): KusCsatTextTemplate? {
        reader.beginObject()
        var id: String? = null
        var prompt: String? = null
        var isRequired: Boolean? = null
        var type: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("id", "id", reader)
                1 -> prompt = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("prompt", "prompt", reader)
                2 -> isRequired = booleanAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("isRequired", "isRequired", reader)
                // There is no null check, so an absent key and an explicit null both leave type as
                // null.
                3 -> type = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return KusCsatTextTemplate(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            prompt = prompt ?: throw Util.missingProperty("prompt", "prompt", reader),
            isRequired = isRequired ?: throw Util.missingProperty("isRequired", "isRequired",
                reader),
            type = type
        )
    }

    /**
     * A null value is rejected; callers must wrap the adapter with nullSafe() to write null.
     */
    override fun toJson(writer: JsonWriter, value_: KusCsatTextTemplate?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("prompt")
        stringAdapter.toJson(writer, value_.prompt)
        writer.name("isRequired")
        booleanAdapter.toJson(writer, value_.isRequired)
        // The key is named even when type is null, and the writer's serializeNulls setting decides
        // whether it comes out as null or is dropped.
        writer.name("type")
        nullableStringAdapter.toJson(writer, value_.type)
        writer.endObject()
    }
}
