/*
 * Reads and writes ChatSessionDataChanges as a JSON object with attributes and relationships keys.
 * Each value goes to the Moshi adapter resolved for its type, fetched once in the constructor, so
 * a nested lockedAt is parsed further down that chain. This loop only routes values to those
 * adapters. Unknown keys are skipped and absent keys leave their field null.
 */
package com.dranebex.core.models.pubnub

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ChatSessionDataChangesJsonAdapter(moshi: Moshi) : JsonAdapter<ChatSessionDataChanges>() {

    /**
     * The index order is fixed: selectName returns 0 for attributes and 1 for relationships, which
     * the when branches below depend on.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("attributes", "relationships")
    private val nullableChatSessionDataAttributesAdapter: JsonAdapter<ChatSessionDataAttributes?> =
        moshi.adapter(ChatSessionDataAttributes::class.java, emptySet(), "attributes")
    private val nullableSessionUpdateRelationshipsAdapter: JsonAdapter<SessionUpdateRelationships?> =
        moshi.adapter(
            SessionUpdateRelationships::class.java,
            emptySet(), "relationships")

    override fun fromJson(reader: JsonReader): ChatSessionDataChanges {
        // Both start null, so {"relationships":{...}} alone yields attributes = null.
        var attributes: ChatSessionDataAttributes? = null
        var relationships: SessionUpdateRelationships? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> attributes = nullableChatSessionDataAttributesAdapter.fromJson(reader)
                // SessionUpdateRelationships is parsed entirely by its own adapter.
                1 -> relationships = nullableSessionUpdateRelationshipsAdapter.fromJson(reader)
                -1 -> { // Unknown name, skip it.
                    // Skipping both the name and the value keeps the reader on the next key even
                    // when the unknown value is an object or array.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If a key repeats, the later value wins, because each branch overwrites its local
        // variable.
        return ChatSessionDataChanges(
            attributes = attributes,
            relationships = relationships
        )
    }

    override fun toJson(writer: JsonWriter, value_: ChatSessionDataChanges?) {
        // A null value throws; wrap the adapter with nullSafe to write a null
        // ChatSessionDataChanges.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("attributes")
        nullableChatSessionDataAttributesAdapter.toJson(writer, value_.attributes)
        // Keys are written in a fixed order, attributes then relationships, whatever order they
        // were read in.
        writer.name("relationships")
        nullableSessionUpdateRelationshipsAdapter.toJson(writer, value_.relationships)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(ChatSessionDataChanges)"
}
