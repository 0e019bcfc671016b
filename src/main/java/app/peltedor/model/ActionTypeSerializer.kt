/*
 * Converts ActionType to and from a plain string during kotlinx serialization. Decoding maps
 * "select" to SELECT and maps every other string to SELECT as well, while encoding writes the
 * value's value property.
 */
package app.peltedor.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal object ActionTypeSerializer : KSerializer<ActionType> {
    override val descriptor: SerialDescriptor = ActionType.descriptor

    override fun deserialize(decoder: Decoder): ActionType {
        return when (decoder.decodeString()) {
            "select" -> ActionType.SELECT
            else -> ActionType.SELECT
        }
    }

    override fun serialize(encoder: Encoder, value: ActionType) {
        encoder.encodeString(value.value)
    }
}
