package app.peltedor.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * One entry of a story's "conditions": the story needs answer [answer] on the interactive layer
 * [id] ("poll", "quiz" or "image_quiz" in [type]). isSatisfied is worked out from the stored answers.
 */
internal data class Condition(val id: String, val type: String?, val answer: StoryCondition) {
    var isSatisfied: Boolean = false
}

/** The wanted answer of a condition: "p" is the answer's index, "t" the interactive's type. */
internal class StoryCondition {
    lateinit var type: ConditionType
    var payload: Int = 0
    val index: Int get() = payload

    companion object {
        @JvmField
        val DESCRIPTOR: SerialDescriptor = buildClassSerialDescriptor("StoryCondition")
    }
}

@Serializable
internal enum class ConditionType {
    @SerialName("poll") Poll,
    @SerialName("quiz") Quiz,
    @SerialName("image_quiz") ImageQuiz;

    companion object {
        val SERIALIZER: KSerializer<ConditionType> get() = serializer()
    }
}

/** Decodes a condition object {"id", "p", "t"}; "id" is required. */
internal object StoryInteractionSerializer : KSerializer<Condition> {
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("Condition")

    override fun deserialize(decoder: Decoder): Condition {
        val jsonDecoder = decoder as? JsonDecoder ?: throw Exception("No JsonDecoder found")
        val element = jsonDecoder.decodeJsonElement()
        val id = element.jsonObject["id"]?.jsonPrimitive?.contentOrNull ?: throw Exception("No condition id found")
        @Suppress("UNCHECKED_CAST")
        val answer = jsonDecoder.json.decodeFromJsonElement(PeltedorSerializer<StoryCondition>(7), element) as StoryCondition
        return Condition(id, element.jsonObject["t"]?.jsonPrimitive?.contentOrNull, answer)
    }

    override fun serialize(encoder: Encoder, value: Condition) = throw UnsupportedOperationException()
}
