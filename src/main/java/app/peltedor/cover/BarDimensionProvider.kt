/*
 * Resolves one bar spacing value in pixels, chosen by kind. It is a no-argument function, so
 * BarSizeConfig can wrap it in lazy and the value is worked out on first read. Each branch follows
 * the same pattern. When a DisplayScale is present, the style's own value, or the pickByType
 * default, is multiplied by the scale factor and truncated to Int. Otherwise the PeltedorConfig
 * bar value is used, falling back to a dpToPx default.
 */
package app.peltedor.cover

import com.fentavio.peltedor.DaldeLiaListOrientation
import com.fentavio.peltedor.config.PeltedorConfig
import app.peltedor.model.PeltedorStyle
import app.peltedor.util.DimensionUtils
import kotlin.jvm.internal.Lambda

/**
 * Computes one bar dimension selected by [kind]; when a scale is present the style value
 * (or the size based default) multiplied by the scale replaces the configured value.
 */
internal class BarDimensionProvider(
    val layout: BarSizeConfig,
    val config: PeltedorConfig,
    val scale: DisplayScale?,
    val style: PeltedorStyle?,
    val kind: Int
) : Lambda<Int>(0), () -> Int {

    /**
     * Takes the same fields in a different order. The differing types of style and scale decide
     * which constructor a call resolves to, and BarSizeConfig uses both orders.
     */
    constructor(
        layout: BarSizeConfig,
        config: PeltedorConfig,
        style: PeltedorStyle?,
        scale: DisplayScale?,
        kind: Int
    ) : this(layout, config, scale, style, kind)

    override fun invoke(): Int = when (kind) {
        0 -> {
            // Without a scale, the padding between items is the configured value, or 15dp when the
            // size's ordinal is 0 and 10dp for any other size.
            val horizontalPadding = when (layout.size.ordinal) {
                0 -> config.bar.horizontalPaddingBetweenItems ?: DimensionUtils.dpToPx(15.0f)
                else -> config.bar.horizontalPaddingBetweenItems ?: DimensionUtils.dpToPx(10.0f)
            }
            val space = style?.barHorizontalPaddingBetweenItems ?: layout.pickByType(6.0f, 13.0f)
            // The config padding is computed even when a scale exists but is used only when scale
            // is null. For example, a space of 6 with factor 1.25 gives 7.5, which truncates to 7.
            scale?.let { (space * it.factor).toInt() } ?: horizontalPadding
        }
        // Without a scale, edge margins apply only on the ends that match the orientation. Top and
        // bottom get verticalEdgePadding in a Vertical list, start and end get
        // horizontalEdgePadding in a Horizontal one, and every other case yields 0.
        1 -> scale?.let { s ->
            val margin = style?.barMarginBottom ?: layout.pickByType(5.0f, 12.0f)
            (margin * s.factor).toInt()
        } ?: if (layout.orientation == DaldeLiaListOrientation.Vertical) {
            config.bar.verticalEdgePadding ?: DimensionUtils.dpToPx(8.0f)
        } else {
            0
        }
        2 -> scale?.let { s ->
            val margin = style?.barMarginEnd ?: layout.pickByType(10.0f, 12.0f)
            (margin * s.factor).toInt()
        } ?: if (layout.orientation == DaldeLiaListOrientation.Horizontal) {
            config.bar.horizontalEdgePadding ?: DimensionUtils.dpToPx(8.0f)
        } else {
            0
        }
        3 -> scale?.let { s ->
            val margin = style?.barMarginStart ?: layout.pickByType(10.0f, 12.0f)
            (margin * s.factor).toInt()
        } ?: if (layout.orientation == DaldeLiaListOrientation.Horizontal) {
            config.bar.horizontalEdgePadding ?: DimensionUtils.dpToPx(8.0f)
        } else {
            0
        }
        4 -> scale?.let { s ->
            val margin = style?.barMarginTop ?: layout.pickByType(5.0f, 12.0f)
            (margin * s.factor).toInt()
        } ?: if (layout.orientation == DaldeLiaListOrientation.Vertical) {
            config.bar.verticalEdgePadding ?: DimensionUtils.dpToPx(8.0f)
        } else {
            0
        }
        else -> {
            // Every kind other than 0 to 4 lands here, and BarSizeConfig passes 5 for the vertical
            // padding between items.
            val verticalPadding = when (layout.size.ordinal) {
                0 -> config.bar.verticalPaddingBetweenItems ?: DimensionUtils.dpToPx(15.0f)
                else -> config.bar.verticalPaddingBetweenItems ?: DimensionUtils.dpToPx(10.0f)
            }
            val space = style?.barVerticalPaddingBetweenItems ?: layout.pickByType(6.0f, 13.0f)
            scale?.let { (space * it.factor).toInt() } ?: verticalPadding
        }
    }
}
