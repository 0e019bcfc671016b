/*
 * Reads and writes a KusMessagePage as a JSON object whose only key is "data", holding a list of
 * untyped values. fromJson walks the object's keys, hands "data" to the list adapter and skips
 * every other key together with its value. toJson always writes the one "data" key. Both methods
 * pass the list to an adapter fetched once from the Moshi instance given to the constructor.
 */
package com.dranebex.core.models.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class KusMessagePageJsonAdapter(moshi: Moshi) : JsonAdapter<KusMessagePage>() {
    private val options: JsonReader.Options = JsonReader.Options.of("data")

    private val nullableListOfAnyAdapter: JsonAdapter<List<Any>?> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                Any::class.java
            ), emptySet(), "data"
        )

    override fun fromJson(reader: JsonReader): KusMessagePage {
        reader.beginObject()
        var data: List<Any>? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A repeated "data" key overwrites the earlier list, and a missing key leaves data
                // null.
                0 -> data = nullableListOfAnyAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return KusMessagePage(
            data
        )
    }

    override fun toJson(writer: JsonWriter, value_: KusMessagePage?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("data")
        nullableListOfAnyAdapter.toJson(writer, value_.data)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(KusMessagePage)"
    }
}
