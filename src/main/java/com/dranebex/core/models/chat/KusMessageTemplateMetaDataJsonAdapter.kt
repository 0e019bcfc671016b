/*
 * Converts KusMessageTemplateMetaData to and from a JSON object with the optional Boolean keys
 * "isAiResponse" and "lockInput". fromJson records in a bit mask which keys appeared. When either
 * key is absent, it builds the object through the Kotlin defaults constructor so the missing field
 * takes its declared default. toJson always writes both keys.
 */
package com.dranebex.core.models.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class KusMessageTemplateMetaDataJsonAdapter(moshi: Moshi) :
    JsonAdapter<KusMessageTemplateMetaData>() {

    private val options: JsonReader.Options = JsonReader.Options.of("isAiResponse", "lockInput")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(
            Boolean::class.javaObjectType, emptySet(), "isAiResponse"
        )

    /**
     * Looked up on the first read that lacks a key and cached. Concurrent first reads may each
     * look it up, and the last write is kept.
     */
    @Volatile
    private var constructorRef: Constructor<KusMessageTemplateMetaData>? = null

    @Suppress("UnsafeCallOnNullableType")
    override fun fromJson(reader: JsonReader): KusMessageTemplateMetaData {
        reader.beginObject()
        var isAiResponse: Boolean? = null
        var lockInput: Boolean? = null

        // All bits start set, meaning every parameter uses its default; reading a key clears its
        // bit (bit 0 for isAiResponse, bit 1 for lockInput).
        var mask0 = -1

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    isAiResponse = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and -2
                }

                1 -> {
                    lockInput = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and -3
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                else -> {}
            }
        }
        reader.endObject()

        // -4 means bits 0 and 1 are both cleared, so every key was read. For example, if only
        // "isAiResponse" is present, the mask is -1 and -2 = -2; bit 1 is still set, so lockInput
        // falls to its default.
        if (mask0 == -4) {
            return KusMessageTemplateMetaData(
                isAiResponse,
                lockInput
            )
        } else {
            val localConstructor: Constructor<KusMessageTemplateMetaData> =
                constructorRef
                    ?: KusMessageTemplateMetaData::class.java.getDeclaredConstructor(
                        Boolean::class.javaObjectType,
                        Boolean::class.javaObjectType,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER
                    )
                        .also { constructorRef = it }

            // Both defaults are null, so this path yields the same field values as passing the
            // nulls directly.
            val instance = localConstructor.newInstance(
                isAiResponse,
                lockInput,
                mask0,
                null
            ) as KusMessageTemplateMetaData

            return instance
        }
    }

    override fun toJson(writer: JsonWriter, value_: KusMessageTemplateMetaData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("isAiResponse")
        nullableBooleanAdapter.toJson(writer, value_.isAiResponse)

        writer.name("lockInput")
        nullableBooleanAdapter.toJson(writer, value_.lockInput)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(KusMessageTemplateMetaData)"
    }
}
