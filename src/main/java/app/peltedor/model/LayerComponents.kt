package app.peltedor.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.longOrNull

/** A layer kind whose own view is not in the build yet: the layer object is kept as it came. */
internal class RawLayer(val json: JsonObject) : LayerComponentFactory()

/** An image layer: its picture and, for "image_cta", where a tap leads. */
internal class ImageComponent(val url: String?, val actionUrl: String?) : LayerComponentFactory()

internal enum class VideoKind { Short, Long, Live }

/** A video layer: its source, where a tap leads and the kind of video ("kind": short, long or live). */
internal class PlayerOverlay(val kind: VideoKind?, val url: String?, val actionUrl: String?) : LayerComponentFactory()

/** A quiz layer: its question, its options and the index of the right one, if it has one. */
internal class QuizComponent(val title: String?, val options: List<String>, val answer: Int?) : LayerComponentFactory()

/** A text layer: its text. */
internal class TextComponent(val text: String?) : LayerComponentFactory()

/** A button layer: its label and where a tap leads ("outlink"). */
internal class ButtonComponent(val text: String?, val actionUrl: String?) : LayerComponentFactory()

/** A poll layer: its question and its two options. */
internal class PollComponent(val title: String?, val options: List<String>) : LayerComponentFactory()

/** An emoji layer: the emojis that the user can react with. */
internal class EmojiComponent(val emojis: List<String>) : LayerComponentFactory()

/** A rating layer: its question. */
internal class RatingComponent(val title: String?) : LayerComponentFactory()

/** A promo code layer: the code that a tap copies. */
internal class PromoCodeComponent(val promoCode: String?) : LayerComponentFactory()

/** A countdown layer: its title and when it ends ("end_ts", in seconds, as a cover badge's). */
internal class CountdownComponent(val title: String?, val endTime: Long?) : LayerComponentFactory()

/** A comment layer: its prompt. */
internal class CommentComponent(val title: String?) : LayerComponentFactory()

/** Decodes the whole layer object into the component that [make] builds from it. */
internal open class LayerObjectSerializer<T : Any>(name: String, private val make: (JsonObject) -> T) : KSerializer<T> {
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor(name)

    override fun deserialize(decoder: Decoder): T =
        make(((decoder as? JsonDecoder) ?: throw Exception("No JsonDecoder found")).decodeJsonElement().jsonObject)

    override fun serialize(encoder: Encoder, value: T) = Unit
}

private fun JsonObject.text(key: String): String? = this[key]?.jsonPrimitive?.contentOrNull

/** A quiz, or an image quiz whose options are the addresses of its pictures. */
private fun quiz(layer: JsonObject) = QuizComponent(layer.text("title"), layer.options(), layer["answer"]?.jsonPrimitive?.intOrNull)

private fun JsonObject.options(): List<String> = this["options"]?.jsonArray?.mapNotNull { option -> option.jsonPrimitive.contentOrNull }.orEmpty()

internal object TextLayerSerializer : LayerObjectSerializer<TextComponent>("text", { TextComponent(it.text("text")) })
internal object ButtonLayerSerializer : LayerObjectSerializer<ButtonComponent>("button", { ButtonComponent(it.text("text"), it.text("outlink")) })
internal object EmojiLayerSerializer : LayerObjectSerializer<EmojiComponent>("emoji", { EmojiComponent(it.options()) })
internal object PollLayerSerializer : LayerObjectSerializer<PollComponent>("poll", { PollComponent(it.text("title"), it.options()) })
internal object CountdownLayerSerializer : LayerObjectSerializer<CountdownComponent>("countdown", {
    CountdownComponent(it.text("title"), it["end_ts"]?.jsonPrimitive?.longOrNull)
})
internal object QuizLayerSerializer : LayerObjectSerializer<QuizComponent>("quiz", ::quiz)
internal object RatingLayerSerializer : LayerObjectSerializer<RatingComponent>("rating", { RatingComponent(it.text("title")) })
internal object ProductTagLayerSerializer : LayerObjectSerializer<RawLayer>("product_tag", ::RawLayer)
internal object ProductCardLayerSerializer : LayerObjectSerializer<RawLayer>("product_card", ::RawLayer)
internal object ProductCatalogLayerSerializer : LayerObjectSerializer<RawLayer>("product_catalog", ::RawLayer)
internal object PromoCodeLayerSerializer : LayerObjectSerializer<PromoCodeComponent>("promo_code", {
    PromoCodeComponent(it.text("text"))
})
internal object CommentLayerSerializer : LayerObjectSerializer<CommentComponent>("comment", { CommentComponent(it.text("title")) })
internal object AdLayerSerializer : LayerObjectSerializer<RawLayer>("ad", ::RawLayer)
internal object ImageQuizLayerSerializer : LayerObjectSerializer<QuizComponent>("image_quiz", ::quiz)
internal object ImageLayerSerializer : LayerObjectSerializer<ImageComponent>("image", {
    ImageComponent(it.text("image_url"), it.text("outlink"))
})
internal object VideoLayerSerializer : LayerObjectSerializer<PlayerOverlay>("video", {
    PlayerOverlay(
        it.text("kind")?.let { kind -> VideoKind.entries.firstOrNull { v -> v.name.equals(kind, true) } },
        it.text("video_url"),
        it.text("outlink")
    )
})

/** Decodes a layer's "animation" object. */
internal object LayerAnimationSerializer : LayerObjectSerializer<AnimationScheme>("animation", {
    AnimationScheme(
        enterKeyFrames = it["enter"]?.jsonArray,
        exitKeyFrames = it["exit"]?.jsonArray,
        cubicBezier = it["cubic_bezier"]?.jsonArray,
        duration = it["duration"]?.jsonPrimitive?.longOrNull ?: 600,
        animatedBy = it.text("animated_by")?.let { by -> AnimatedBy.entries.firstOrNull { a -> a.name.equals(by, true) } }
            ?: AnimatedBy.Box,
        direction = it.text("direction")?.let { d -> Direction.entries.firstOrNull { v -> v.name.equals(d, true) } },
        name = it.text("name")
    )
})

internal enum class AnimatedBy { Box, Letter, Word }

internal enum class Direction { Left, Right, Top, Bottom }

/** The layers of a story: its "media.layers". */
internal class MediaLayers(val layers: List<PeltedorLayerItem>) {
    companion object {
        @JvmField
        val DESCRIPTOR: SerialDescriptor = buildClassSerialDescriptor("MediaLayers")
    }
}

/** A story's content, decoded from the story object on first use. */
internal class StoryResponse(val layers: List<PeltedorLayerItem?>, val style: String?, val payload: String?) {
    companion object : KSerializer<StoryResponse> {
        override val descriptor: SerialDescriptor = buildClassSerialDescriptor("StoryResponse")

        override fun serialize(encoder: Encoder, value: StoryResponse) = Unit

        @Suppress("UNCHECKED_CAST")
        override fun deserialize(decoder: Decoder): StoryResponse {
            val jsonDecoder = decoder as? JsonDecoder ?: throw Exception("No JsonDecoder found")
            val story = jsonDecoder.decodeJsonElement().jsonObject
            val media = jsonDecoder.json.decodeFromJsonElement(PeltedorSerializer<MediaLayers>(6), story) as MediaLayers
            return StoryResponse(media.layers, story.text("style"), story.text("custom_payload"))
        }
    }
}
