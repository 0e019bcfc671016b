package app.peltedor.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor

/** The bar's energized covers: size, corners and the add button. */
internal class EnergizedStyle(
    val iconWidth: Float?,
    val iconHeight: Float?,
    val cornerRadius: Float?,
    val addBtnIconType: AddButtonIconType?,
    val isAddButtonVisible: Boolean?
) {
    companion object {
        @JvmField
        val SERIALIZER = PeltedorSerializer<EnergizedStyle>(3)
        @JvmField
        val DESCRIPTOR = PrimitiveSerialDescriptor("EnergizedStyle", PrimitiveKind.STRING)
    }
}

/** Where the pin or the badge sits on a cover: a 3×3 grid, row by row. */
@Serializable
internal enum class MediaAsset {
    @SerialName("top_left") TopLeft,
    @SerialName("top_center") TopCenter,
    @SerialName("top_right") TopRight,
    @SerialName("center_left") CenterLeft,
    @SerialName("center") Center,
    @SerialName("center_right") CenterRight,
    @SerialName("bottom_left") BottomLeft,
    @SerialName("bottom_center") BottomCenter,
    @SerialName("bottom_right") BottomRight;

    companion object {
        val SERIALIZER: KSerializer<MediaAsset> get() = serializer()
    }
}

@Serializable
internal enum class TextAlignment {
    @SerialName("left") Left,
    @SerialName("center") Center,
    @SerialName("right") Right;

    companion object {
        val SERIALIZER: KSerializer<TextAlignment> get() = serializer()
    }
}

@Serializable
internal enum class PinIcon {
    @SerialName("star") Star,
    @SerialName("custom") Custom;

    companion object {
        val SERIALIZER: KSerializer<PinIcon> get() = serializer()
    }
}

@Serializable
internal enum class AddButtonIconType {
    @SerialName("plus") Plus,
    @SerialName("cart") Cart;

    companion object {
        val SERIALIZER: KSerializer<AddButtonIconType> get() = serializer()
    }
}

@Serializable
internal enum class CtaType {
    @SerialName("sheet") Sheet,
    @SerialName("cta") Cta;

    companion object {
        val SERIALIZER: KSerializer<CtaType> get() = serializer()
    }
}

/** Where a cover's title sits on its thumbnail card. */
internal enum class TitlePosition { Top, Center, Bottom }

/** What an interactive layer's option does when it is picked; "select" is the one kind. */
internal enum class ActionType(val value: String) {
    SELECT("select");

    companion object {
        val descriptor = PrimitiveSerialDescriptor("ActionType", PrimitiveKind.STRING)
    }
}

/** What a layer's button opens: its link ("cta") or the product sheet. */
internal enum class ButtonType(val value: String) {
    CTA("cta"),
    Sheet("sheet");

    companion object {
        val descriptor = PrimitiveSerialDescriptor("ButtonType", PrimitiveKind.STRING)
    }
}
