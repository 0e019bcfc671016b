/*
 * Maps ChatSessionData to and from a JSON object with id, attributes and relationships keys. Each
 * key has its own Moshi delegate, fetched once at construction. The attributes delegate is for
 * Any, so that value stays in Moshi's generic form instead of a typed class. Unknown keys are
 * skipped, missing keys yield null fields, and writing emits the three keys in a fixed order.
 */
package com.dranebex.core.models.pubnub

import com.dranebex.core.models.KusRelationships
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ChatSessionDataJsonAdapter(moshi: Moshi) : JsonAdapter<ChatSessionData>() {

    /**
     * The positions set the selectName result: 0 for id, 1 for attributes, 2 for relationships.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "attributes", "relationships")
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "id")
    /**
     * Asking for Any gives Moshi's generic reader: a JSON object becomes a Map, an array a List
     * and a number a Double, so callers must cast the attributes value.
     */
    private val nullableAnyAdapter: JsonAdapter<Any?> =
        moshi.adapter(Any::class.java, emptySet(), "attributes")
    private val nullableKusRelationshipsAdapter: JsonAdapter<KusRelationships?> =
        moshi.adapter(KusRelationships::class.java, emptySet(), "relationships")

    override fun fromJson(reader: JsonReader): ChatSessionData {
        var id: String? = null
        // Null until an attributes key is read; {"id":"a"} yields attributes = null and
        // relationships = null.
        var attributes: Any? = null
        var relationships: KusRelationships? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = nullableStringAdapter.fromJson(reader)
                1 -> attributes = nullableAnyAdapter.fromJson(reader)
                2 -> relationships = nullableKusRelationshipsAdapter.fromJson(reader)
                -1 -> { // Unknown name, skip it.
                    // Drops the unknown key and its full value so parsing continues at the next
                    // name.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // Consumes the closing brace so the enclosing reader stays in step.
        reader.endObject()
        return ChatSessionData(
            id = id,
            attributes = attributes,
            relationships = relationships
        )
    }

    override fun toJson(writer: JsonWriter, value_: ChatSessionData?) {
        // Rejects null rather than writing JSON null; a nullSafe wrapper is needed for null input.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        nullableStringAdapter.toJson(writer, value_.id)
        writer.name("attributes")
        // On write, the Any adapter chooses an adapter by the runtime type of the stored value, so
        // a Map read earlier is written back as an object.
        nullableAnyAdapter.toJson(writer, value_.attributes)
        writer.name("relationships")
        nullableKusRelationshipsAdapter.toJson(writer, value_.relationships)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(ChatSessionData)"
}
