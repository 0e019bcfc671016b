package com.dranebex.core

import com.dranebex.core.models.chat.KusChatMessage
import com.dranebex.core.models.chat.KusSatisfaction
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.lang.reflect.Type

/**
 * The JSON setup that the SDK shares. An untyped value (Any) that is a chat message or a
 * satisfaction, as told by its "type", is read as that model; a satisfaction keeps its JSON.
 */
internal object KusServiceLocator {

    private object KusModelAnyAdapterFactory : JsonAdapter.Factory {
        override fun create(type: Type, annotations: Set<Annotation>, moshi: Moshi): JsonAdapter<*>? {
            if (type != Any::class.java || annotations.isNotEmpty()) return null
            val delegate = moshi.nextAdapter<Any>(this, type, annotations)
            return object : JsonAdapter<Any>() {
                override fun fromJson(reader: JsonReader): Any? {
                    val value = delegate.fromJson(reader)
                    val model = when ((value as? Map<*, *>)?.get("type")) {
                        "chat_message" -> KusChatMessage::class.java
                        "satisfaction_response" -> KusSatisfaction::class.java
                        else -> return value
                    }
                    return moshi.adapter(model).fromJsonValue(value)?.also { (it as? KusSatisfaction)?.rawJson = value }
                }

                override fun toJson(writer: JsonWriter, value: Any?) = delegate.toJson(writer, value)
            }
        }
    }

    val moshi: Moshi = Moshi.Builder()
        .add(KusModelAnyAdapterFactory)
        .addLast(KotlinJsonAdapterFactory())
        .build()
}
