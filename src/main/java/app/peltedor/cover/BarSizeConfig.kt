/*
 * Groups a bar's eight layout values as Lazy Ints, so none is computed until its first read. Kind
 * 1 wires them to one set of providers, and any other kind sends paddings and margins through
 * BarDimensionProvider. Passing this to the providers is what lets them read the layout state
 * inherited from DaldeLiaState when they finally run.
 */
package app.peltedor.cover

import com.fentavio.peltedor.config.PeltedorConfig
import app.peltedor.model.PeltedorStyle
import app.callbacks.ConfigStyleLambda
import app.callbacks.DispatchLambda2
import app.callbacks.OwnerBoundLambda

internal class BarSizeConfig(
    config: PeltedorConfig,
    style: PeltedorStyle?,
    scale: DisplayScale?,
    kind: Int
) : DaldeLiaState(config, style, scale) {
    val sections: Lazy<Int>
    val horizontalItemPadding: Lazy<Int>
    val verticalItemPadding: Lazy<Int>
    val backgroundColor: Lazy<Int>
    val marginTop: Lazy<Int>
    val marginBottom: Lazy<Int>
    val marginStart: Lazy<Int>
    val marginEnd: Lazy<Int>

    // Kind 1 and the default kind fill the same dimensions from different sources.
    init {
        when (kind) {
            1 -> {
                sections = lazy(StyleSizeLambda(config, this, style, 0))
                horizontalItemPadding = lazy(StyleSizeLambda(config, this, style, 2))
                verticalItemPadding = lazy(DispatchLambda2(5, this, style))
                backgroundColor = lazy(ScaledSizeLambda(config, scale, style, this, 0))
                marginTop = lazy(StyleSizeLambda(config, this, style, 1))
                marginBottom = lazy(ConfigSizeLambda(config, this, 1))
                marginStart = lazy(ConfigSizeLambda(config, this, 0))
                marginEnd = lazy(OwnerBoundLambda(this, 11))
            }
            else -> {
                sections = lazy(ConfigStyleLambda(config, this, style, 1))
                // The scale and style arguments swap places between these calls, and the two
                // BarDimensionProvider constructors accept either order.
                horizontalItemPadding = lazy(BarDimensionProvider(this, config, style, scale, 0))
                verticalItemPadding = lazy(BarDimensionProvider(this, config, style, scale, 5))
                backgroundColor = lazy(StyleLambda(style, 0))
                marginTop = lazy(BarDimensionProvider(this, config, scale, style, 4))
                marginBottom = lazy(BarDimensionProvider(this, config, scale, style, 1))
                marginStart = lazy(BarDimensionProvider(this, config, scale, style, 3))
                marginEnd = lazy(BarDimensionProvider(this, config, scale, style, 2))
            }
        }
    }

    companion object {
        /**
         * Returns marginTop and forces its provider on the first call. In the default kind without
         * a scale, this is verticalEdgePadding for a Vertical list and 0 for a Horizontal one.
         */
        internal fun verticalEdgePaddingOf(sizeConfig: BarSizeConfig): Int {
            return sizeConfig.marginTop.value
        }
    }
}
