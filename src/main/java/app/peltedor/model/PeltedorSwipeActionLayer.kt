package app.peltedor.model

import android.graphics.Color
import androidx.core.graphics.ColorUtils
import com.fentavio.peltedor.StoryComponent
import com.fentavio.peltedor.StorySwipeComponent
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class PeltedorSwipeActionLayer(
    @SerialName("button_text") val buttonText: String,
    @SerialName("text_color") val textColor: ColorValue = ColorValue(0xFFFFFFFF.toInt()),
    @SerialName("icon_color") val iconColor: ColorValue = ColorValue(0xFFFFFFFF.toInt()),
    @SerialName("border_color") val borderColor: ColorValue? = null,
    @SerialName("outlink") val actionUrl: String? = null,
    @SerialName("is_bold") val isBold: Boolean = false,
    @SerialName("is_italic") val isItalic: Boolean = false
) : LayerComponentFactory() {

    private fun PeltedorLayerItem.getSwipeComponent(): StoryComponent {
        // products is null when the layer item has no peltedorProductLayerItem, and it is then
        // passed on as null.
        val products = this.peltedorProductLayerItem?.getProductItems()

        return StorySwipeComponent(
            this.layerId,
            buttonText,
            actionUrl,
            products,
            this.customPayload
        )
    }

    override fun toComponent(peltedorLayerItem: PeltedorLayerItem): StoryComponent? {
        return peltedorLayerItem.getSwipeComponent()
    }

    /**
     * Returns Color.BLACK only when its contrast against the icon color is strictly higher
     * than white's. A tie gives Color.WHITE.
     */
    internal fun contrastColor(): Int {
        val iconColorValue = ColorUtils.setAlphaComponent(iconColor.value, 255)

        return when {
            ColorUtils.calculateContrast(Color.BLACK, iconColorValue) > ColorUtils.calculateContrast(Color.WHITE, iconColorValue) -> {
                Color.BLACK
            }

            else -> {
                Color.WHITE
            }
        }
    }
}
