package com.dranebex.core

import com.dranebex.core.models.chat.KusChatMessage
import com.dranebex.core.models.chat.KusCsatCheckboxTemplate
import com.dranebex.core.models.chat.KusCsatQuestionTemplate
import com.dranebex.core.models.chat.KusCsatQuestionTemplateType
import com.dranebex.core.models.chat.KusCsatRadioTemplate
import com.dranebex.core.models.chat.KusCsatTextTemplate
import com.dranebex.core.models.chat.KusDeflectionTemplate
import com.dranebex.core.models.chat.KusKObjectAction
import com.dranebex.core.models.chat.KusListTemplate
import com.dranebex.core.models.chat.KusMLLChild
import com.dranebex.core.models.chat.KusMessageAction
import com.dranebex.core.models.chat.KusMessageTemplate
import com.dranebex.core.models.chat.KusMessageTemplateMetaData
import com.dranebex.core.models.chat.KusMessageTemplateType
import com.dranebex.core.models.chat.KusMllTemplate
import com.dranebex.core.models.chat.KusQuickRepliesTemplate
import com.dranebex.core.models.chat.KusSatisfaction
import com.dranebex.core.models.kb.KusKbArticle
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.lang.reflect.Type

/**
 * The JSON setup that the SDK shares. An untyped value (Any) that is a chat message or a
 * satisfaction, as told by its "type", is read as that model; a satisfaction keeps its JSON. A
 * message's template is read by its kind, a survey's question by its "type".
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

    /**
     * A message's template, by its templateType: {"templateType", "body", "actions", "meta"}, the
     * actions of quick replies {"displayText", "value"}, those of a list {"titleText", "detailsText",
     * "imageUrl", "value"}, those of a deflection the articles offered, that of a multi-level list
     * its tree of choices {"id", "displayName", "children"}. A kind not written yet reads as none.
     * Templates are only read.
     */
    private object KusMessageTemplateAdapter : JsonAdapter<KusMessageTemplate>() {
        override fun fromJson(reader: JsonReader): KusMessageTemplate? {
            val value = reader.readJsonValue() as? Map<*, *> ?: return null
            val actions = (value["actions"] as? List<*>).orEmpty().filterIsInstance<Map<*, *>>()
            val body = value["body"]?.toString().orEmpty()
            val template = when (value["templateType"]) {
                KusMessageTemplateType.QUICK_REPLY.value -> KusQuickRepliesTemplate(
                    body, actions.map { KusMessageAction(it["displayText"].toString(), it["value"].toString()) }
                )
                KusMessageTemplateType.LIST.value -> KusListTemplate(body, actions.map {
                    KusKObjectAction(
                        it["titleText"].toString(), it["detailsText"] as String?, it["imageUrl"] as String?,
                        it["value"].toString()
                    )
                })
                KusMessageTemplateType.DEFLECTION.value -> KusDeflectionTemplate(
                    body, actions.mapNotNull { moshi.adapter(KusKbArticle::class.java).fromJsonValue(it) }
                )
                KusMessageTemplateType.MLL.value -> KusMllTemplate(
                    body, moshi.adapter(KusMLLChild::class.java).fromJsonValue(value["actions"]) ?: return null
                )
                else -> return null
            }
            return template.apply {
                meta = (value["meta"] as Map<*, *>?)?.let {
                    KusMessageTemplateMetaData(it["isAiResponse"] as Boolean?, it["lockInput"] as Boolean?)
                }
            }
        }

        override fun toJson(writer: JsonWriter, value: KusMessageTemplate?) = throw UnsupportedOperationException()
    }

    /**
     * A survey's question by its "type": a radio or checkbox question has options, any other is a text one.
     */
    private object KusCsatQuestionAdapter : JsonAdapter<KusCsatQuestionTemplate>() {
        override fun fromJson(reader: JsonReader): KusCsatQuestionTemplate? {
            val value = reader.readJsonValue()
            val type = when ((value as? Map<*, *>)?.get("type")) {
                KusCsatQuestionTemplateType.RADIO.value -> KusCsatRadioTemplate::class.java
                KusCsatQuestionTemplateType.CHECKBOX.value -> KusCsatCheckboxTemplate::class.java
                else -> KusCsatTextTemplate::class.java
            }
            return moshi.adapter(type).fromJsonValue(value)
        }

        override fun toJson(writer: JsonWriter, value: KusCsatQuestionTemplate?) = throw UnsupportedOperationException()
    }

    val moshi: Moshi = Moshi.Builder()
        .add(KusModelAnyAdapterFactory)
        .add(KusMessageTemplate::class.java, KusMessageTemplateAdapter)
        .add(KusCsatQuestionTemplate::class.java, KusCsatQuestionAdapter)
        .addLast(KotlinJsonAdapterFactory())
        .build()
}
