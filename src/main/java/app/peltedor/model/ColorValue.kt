/*
 * Holds a response colour as an Int; decoding and encoding both go through ColorValueSerializer,
 * which delegates to PeltedorSerializer kind 1.
 */
package app.peltedor.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor

/** A colour of the response, written there as "#RRGGBB" or "#AARRGGBB". */
@Serializable(with = ColorValueSerializer::class)
internal data class ColorValue(val value: Int) {
    companion object {
        @JvmField
        val DESCRIPTOR = PrimitiveSerialDescriptor("ColorValue", PrimitiveKind.STRING)
    }
}

/**
 * The cast is unchecked, so a wrong serializer type fails only when it is used.
 */
@Suppress("UNCHECKED_CAST")
internal object ColorValueSerializer : KSerializer<ColorValue> by (PeltedorSerializer<ColorValue>(1) as KSerializer<ColorValue>)
