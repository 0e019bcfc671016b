/*
 * Serializes TextDecoration as an enum by ordinal, with the descriptor supplying the names u, s
 * and u+s for positions 0 to 2.
 */
package styling

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

class PeltedorTextStyleSerializer : GeneratedSerializer<TextDecoration> {
    override fun childSerializers(): Array<KSerializer<*>> {
        return emptyArray()
    }

    override fun deserialize(decoder: Decoder): TextDecoration {
        val ordinal = decoder.decodeEnum(descriptor)
        return TextDecoration.values()[ordinal]
    }

    /**
     * Element order must match TextDecoration's constant order: name-based formats such as JSON
     * write the element name at the ordinal, so ordinal 2 appears as "u+s" and reads back as index
     * 2.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.fentavio.peltedor.config.styling.PeltedorTextStyle", elementsCount = 3).apply {
            addElement("u", false)
            addElement("s", false)
            addElement("u+s", false)
        }

    override fun serialize(encoder: Encoder, value: TextDecoration) {
        encoder.encodeEnum(descriptor, value.ordinal)
    }

    companion object {
        val instance = PeltedorTextStyleSerializer()
    }
}
