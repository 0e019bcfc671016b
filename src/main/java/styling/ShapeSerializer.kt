/*
 * Writes a Shape as its value string, or "none" for null, and reads back four fixed strings;
 * "none" and every other string decode to null.
 */
package styling

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

class ShapeSerializer : KSerializer<Shape?> {
    override val descriptor: SerialDescriptor
        get() = Shape.descriptor
    override fun serialize(encoder: Encoder, value: Shape?) {
        encoder.encodeString(value?.value ?: "none")
    }

    override fun deserialize(decoder: Decoder): Shape? {
        // Matching is case-sensitive, so "Round" yields null.
        return when(decoder.decodeString()) {
            "sharp" -> Shape.SHARP
            "soft" -> Shape.SOFT
            "round" -> Shape.ROUND
            "retro" -> Shape.RETRO
            else -> null
        }
    }
}
