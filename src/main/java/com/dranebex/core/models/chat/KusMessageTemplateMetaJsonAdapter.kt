/*
 * Converts KusMessageTemplateMeta to and from a JSON object with one required "template" key. The
 * template itself is read and written by whatever adapter the given Moshi supplies for the sealed
 * KusMessageTemplate type. This adapter only handles the wrapper object and skips unknown keys.
 */
package com.dranebex.core.models.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class KusMessageTemplateMetaJsonAdapter(moshi: Moshi) : JsonAdapter<KusMessageTemplateMeta>() {
    private val options: JsonReader.Options = JsonReader.Options.of("template")

    private val kusMessageTemplateAdapter: JsonAdapter<KusMessageTemplate> =
        moshi.adapter(
            KusMessageTemplate::class.java, emptySet(), "template"
        )

    @Suppress("UnsafeCallOnNullableType")
    override fun fromJson(reader: JsonReader): KusMessageTemplateMeta? {
        reader.beginObject()
        var template: KusMessageTemplate? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null fails here with an error naming the path, because the
                    // field is non-null.
                    template =
                        kusMessageTemplateAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "template", "template", reader
                        )
                }

                -1 -> {
                    // Unknown keys are consumed name and value together so the loop stays on the
                    // next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A missing "template" key fails separately from a null one, so this method never returns
        // null despite its nullable return type.
        return KusMessageTemplateMeta(
            template ?: throw Util.missingProperty("template", "template", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: KusMessageTemplateMeta?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("template")
        kusMessageTemplateAdapter.toJson(writer, value_.template)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(KusMessageTemplateMeta)"
    }
}
