package app.peltedor.model

import android.graphics.Color
import com.fentavio.peltedor.StoryComponent
import com.fentavio.peltedor.StorySwipeComponent

internal data class PeltedorSwipeActionLayer(
    val buttonText: String,
    val textColor: ColorValue = ColorValue(0xFFFFFFFF.toInt()),
    val iconColor: ColorValue = ColorValue(0xFFFFFFFF.toInt()),
    val borderColor: ColorValue? = null,
    val actionUrl: String? = null,
    val isBold: Boolean = false,
    val isItalic: Boolean = false
) : BorderSide() {

    private fun PeltedorLayerItem.getSwipeComponent(): StoryComponent {
        // products is null when the layer item has no peltedorProductLayerItem, and it is then
        // passed on as null.
        val products = this.peltedorProductLayerItem?.let { Fh.p_2.N(it.getProductItems()) }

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
     * Returns Color.BLACK only when its B0.a_2.c score against the icon color is strictly higher
     * than white's. A tie gives Color.WHITE.
     */
    internal fun contrastColor(): Int {
        val iconColorValue = com.bumptech.glide.f_2.a(1f, iconColor.value)

        return when {
            B0.a_2.c(Color.BLACK, iconColorValue) > B0.a_2.c(Color.WHITE, iconColorValue) -> {
                Color.BLACK
            }

            else -> {
                Color.WHITE
            }
        }
    }
}
