/*
 * Reads and writes PeltedorSwipeActionLayer as a structure of seven elements keyed by the layer's
 * serial names. deserialize loops over whatever element indices the decoder reports, fills local
 * variables, then builds the layer with the same defaults the constructor declares. serialize
 * always writes button_text and writes each other element only when it differs from its default or
 * the format asks for defaults. The descriptor, childSerializers and both methods must keep the
 * same index order.
 */
package app.peltedor.model

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.MissingFieldException
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(ExperimentalSerializationApi::class, InternalSerializationApi::class)
internal object PeltedorSwipeActionLayerSerializer : GeneratedSerializer<PeltedorSwipeActionLayer> {
    /**
     * Indices 0 to 6 follow the order of addElement. Only button_text is marked non-optional,
     * which is why deserialize throws when it is absent.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.fentavio.peltedor.data.PeltedorSwipeActionLayer", this, 7).apply {
        addElement("button_text", false)
        addElement("text_color", true)
        addElement("icon_color", true)
        addElement("border_color", true)
        addElement("outlink", true)
        addElement("is_bold", true)
        addElement("is_italic", true)
    }

    /**
     * Entries follow descriptor indices. Only index 3 (border_color) and index 4 (outlink) are
     * nullable.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(String.serializer(), ColorValue.serializer(), ColorValue.serializer(), ColorValue.serializer().nullable, String.serializer().nullable, Boolean.serializer(), Boolean.serializer())

    override fun deserialize(decoder: Decoder): PeltedorSwipeActionLayer {
        var buttonText: String? = null
        var textColor: ColorValue? = null
        var iconColor: ColorValue? = null
        var borderColor: ColorValue? = null
        var actionUrl: String? = null
        var isBold = false
        var isItalic = false
        val composite = decoder.beginStructure(descriptor)

        var index = Int.MIN_VALUE
        loop@ while (true) {
            // The decoder may report elements in any order and may skip optional ones. DECODE_DONE
            // ends the loop, and an index outside 0 to 6 throws UnknownFieldException.
            index = composite.decodeElementIndex(descriptor)
            when (index) {
                0 -> buttonText = composite.decodeStringElement(descriptor, 0)
                // The value decoded so far is passed as previousValue, so an element that appears
                // twice can be merged by the serializer instead of dropped.
                1 -> textColor = composite.decodeSerializableElement(descriptor, 1, ColorValue.serializer(), textColor)
                2 -> iconColor = composite.decodeSerializableElement(descriptor, 2, ColorValue.serializer(), iconColor)
                3 -> borderColor = composite.decodeNullableSerializableElement(descriptor, 3, ColorValue.serializer(), borderColor)
                4 -> actionUrl = composite.decodeNullableSerializableElement(descriptor, 4, String.serializer(), actionUrl)
                5 -> isBold = composite.decodeBooleanElement(descriptor, 5)
                6 -> isItalic = composite.decodeBooleanElement(descriptor, 6)
                CompositeDecoder.DECODE_DONE -> break@loop
                else -> throw UnknownFieldException(index)
            }
        }

        // Closes the structure opened by beginStructure and must run after the loop has reached
        // DECODE_DONE.
        composite.endStructure(descriptor)
        // Missing colors fall back to opaque white, and a missing button_text throws with the
        // descriptor's serial name. For example, input holding only button_text "Go" yields white
        // text and icon colors, a null border and link, and both flags false.
        val result = PeltedorSwipeActionLayer(buttonText ?: throw MissingFieldException("button_text", descriptor.serialName), textColor ?: ColorValue(0xFFFFFFFF.toInt()), iconColor ?: ColorValue(0xFFFFFFFF.toInt()), borderColor, actionUrl, isBold, isItalic)
        return result
    }

    override fun serialize(encoder: Encoder, value: PeltedorSwipeActionLayer) {
        val output = encoder.beginStructure(descriptor)
        output.encodeStringElement(descriptor, 0, value.buttonText)
        // shouldEncodeElementDefault lets the format force defaults out. Otherwise opaque white is
        // skipped here, and decoding restores it from the same default.
        if (output.shouldEncodeElementDefault(descriptor, 1) || (value.textColor != ColorValue(0xFFFFFFFF.toInt()))) {
            output.encodeSerializableElement(descriptor, 1, ColorValue.serializer(), value.textColor)
        }

        if (output.shouldEncodeElementDefault(descriptor, 2) || (value.iconColor != ColorValue(0xFFFFFFFF.toInt()))) {
            output.encodeSerializableElement(descriptor, 2, ColorValue.serializer(), value.iconColor)
        }

        // Null is the default for border_color and outlink, so each is written only when set or
        // when defaults are forced.
        if (output.shouldEncodeElementDefault(descriptor, 3) || (value.borderColor != null)) {
            output.encodeNullableSerializableElement(descriptor, 3, ColorValue.serializer(), value.borderColor)
        }

        if (output.shouldEncodeElementDefault(descriptor, 4) || (value.actionUrl != null)) {
            output.encodeNullableSerializableElement(descriptor, 4, String.serializer(), value.actionUrl)
        }

        // The default is false, so a true flag is always written and a false one only when
        // defaults are forced.
        if (output.shouldEncodeElementDefault(descriptor, 5) || value.isBold) {
            output.encodeBooleanElement(descriptor, 5, value.isBold)
        }

        if (output.shouldEncodeElementDefault(descriptor, 6) || value.isItalic) {
            output.encodeBooleanElement(descriptor, 6, value.isItalic)
        }

        output.endStructure(descriptor)
    }
}
