/*
 * Converts ButtonType to and from a plain string. Decoding gives CTA only for the exact string
 * "cta", and any other string falls back to Sheet. Encoding writes the value's value property.
 */
package app.peltedor.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal object ButtonTypeSerializer : KSerializer<ButtonType> {
    override val descriptor: SerialDescriptor = ButtonType.descriptor

    override fun deserialize(decoder: Decoder): ButtonType {
        return when (decoder.decodeString()) {
            "cta" -> ButtonType.CTA
            else -> ButtonType.Sheet
        }
    }

    override fun serialize(encoder: Encoder, value: ButtonType) {
        encoder.encodeString(value.value)
    }
}
