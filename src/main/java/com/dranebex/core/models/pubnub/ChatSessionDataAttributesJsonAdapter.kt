/*
 * Converts ChatSessionDataAttributes to and from a JSON object whose only recognized key is
 * lockedAt. The nested value goes through a Moshi delegate for ChatSessionDataLockedAt, fetched
 * once when the adapter is built. Reading fills a local variable from the matching key and skips
 * every other key; writing sends the field through the same delegate.
 */
package com.dranebex.core.models.pubnub

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ChatSessionDataAttributesJsonAdapter(moshi: Moshi) : JsonAdapter<ChatSessionDataAttributes>() {

    /**
     * selectName matches a key against these options by index: 0 means lockedAt and -1 means any
     * other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("lockedAt")
    private val nullableChatSessionDataLockedAtAdapter: JsonAdapter<ChatSessionDataLockedAt?> =
        moshi.adapter(ChatSessionDataLockedAt::class.java, emptySet(), "lockedAt")

    override fun fromJson(reader: JsonReader): ChatSessionDataAttributes {
        // Stays null when no lockedAt key appears, so {"x":1} yields lockedAt = null.
        var lockedAt: ChatSessionDataLockedAt? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> lockedAt = nullableChatSessionDataLockedAtAdapter.fromJson(reader)
                -1 -> { // Unknown name, skip it.
                    // skipName drops the unmatched key and skipValue drops its whole value, nested
                    // objects included, so the loop lines up on the next name.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // Consumes the closing brace, so the caller's reader resumes after this object.
        reader.endObject()
        return ChatSessionDataAttributes(
            lockedAt = lockedAt
        )
    }

    override fun toJson(writer: JsonWriter, value_: ChatSessionDataAttributes?) {
        // A null value throws here instead of becoming JSON null; only a nullSafe-wrapped adapter
        // can write null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("lockedAt")
        nullableChatSessionDataLockedAtAdapter.toJson(writer, value_.lockedAt)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(ChatSessionDataAttributes)"
}
