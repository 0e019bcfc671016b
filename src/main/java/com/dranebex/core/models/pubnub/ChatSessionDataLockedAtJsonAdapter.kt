/*
 * Converts ChatSessionDataLockedAt to and from a JSON object whose only recognized key is op. That
 * value is read and written as a nullable string through a Moshi delegate. It is the innermost
 * step when session attributes are parsed. Other keys are skipped, and a missing op leaves the
 * field null.
 */
package com.dranebex.core.models.pubnub

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ChatSessionDataLockedAtJsonAdapter(moshi: Moshi) : JsonAdapter<ChatSessionDataLockedAt>() {
    /**
     * Index 0 from selectName is op; -1 covers every other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("op")
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "op")

    override fun fromJson(reader: JsonReader): ChatSessionDataLockedAt {
        // Null unless an op key is read, so {"other":1} yields op = null.
        var op: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> op = nullableStringAdapter.fromJson(reader)
                -1 -> { // Unknown name, skip it.
                    // skipName and then skipValue discard the unknown entry whole, keeping the
                    // reader aligned.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ChatSessionDataLockedAt(
            op = op
        )
    }

    override fun toJson(writer: JsonWriter, value_: ChatSessionDataLockedAt?) {
        // Throws on a null value, so writing null needs the adapter wrapped with nullSafe.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("op")
        nullableStringAdapter.toJson(writer, value_.op)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(ChatSessionDataLockedAt)"
}
