package styling

import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor

/** The corners of a layer's box, by their name in the data. */
enum class Shape(val value: String) {
    SHARP("sharp"),
    SOFT("soft"),
    ROUND("round"),
    RETRO("retro");

    companion object {
        val descriptor = PrimitiveSerialDescriptor("Shape", PrimitiveKind.STRING)
    }
}
