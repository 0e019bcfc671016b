/*
 * Converts KusMllSelection to and from a JSON object with the keys "fullPath" and "displayName".
 * fromJson rejects a JSON null for either key but allows a key to be missing, tracking in a bit
 * mask which keys were read. When any key is missing, it calls the Kotlin defaults constructor so
 * the absent field becomes an empty string. toJson always writes both strings.
 */
package com.dranebex.core.models.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class KusMllSelectionJsonAdapter(moshi: Moshi) : JsonAdapter<KusMllSelection>() {
    private val options: JsonReader.Options = JsonReader.Options.of("fullPath", "displayName")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(
            String::class.java, emptySet(), "fullPath"
        )

    /**
     * Looked up on the first read that lacks a key and reused afterwards.
     */
    @Volatile
    private var constructorRef: Constructor<KusMllSelection>? = null

    @Suppress("UnsafeCallOnNullableType")
    override fun fromJson(reader: JsonReader): KusMllSelection {
        reader.beginObject()
        var fullPath: String? = null
        var displayName: String? = null

        // Bit 0 stands for fullPath and bit 1 for displayName; a set bit means "use the default".
        var mask0 = -1

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    fullPath = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("fullPath", "fullPath", reader)
                    mask0 = mask0 and -2
                }

                1 -> {
                    displayName = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("displayName", "displayName", reader)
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

        // -4 has both low bits cleared, so both strings were read and are non-null, which makes
        // the casts hold. For example, if only "fullPath" is present, the mask is -2; bit 1 is
        // set, so displayName becomes "".
        return if (mask0 == -4) {
            KusMllSelection(fullPath as String, displayName as String)
        } else {
            val localConstructor: Constructor<KusMllSelection> =
                constructorRef
                    ?: KusMllSelection::class.java.getDeclaredConstructor(
                        String::class.java,
                        String::class.java,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER
                    )
                        .also { constructorRef = it }
            // fullPath or displayName may be null here; the mask tells the constructor to replace
            // those with defaults.
            localConstructor.newInstance(
                fullPath,
                displayName,
                mask0,
                null
            ) as KusMllSelection
        }
    }

    override fun toJson(writer: JsonWriter, value_: KusMllSelection?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("fullPath")
        stringAdapter.toJson(writer, value_.fullPath)

        writer.name("displayName")
        stringAdapter.toJson(writer, value_.displayName)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(KusMllSelection)"
    }
}
