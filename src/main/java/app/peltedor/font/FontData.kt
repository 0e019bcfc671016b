package app.peltedor.font

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** The font of the covers' titles. */
@Serializable
internal data class FontData(
    @SerialName("font") val font: String? = null,
    @SerialName("bold") val isBold: Boolean = false,
    @SerialName("italic") val isItalic: Boolean = false
)
