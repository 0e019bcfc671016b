package ui.variant

import android.content.Context
import android.graphics.Color
import android.widget.LinearLayout
import android.widget.TextView
import com.fentavio.peltedor.config.STRConfig
import com.fentavio.peltedor.data.managers.product.STRProductVariant

/** The variants of a product sheet, one chip each; a tap selects one and tells [onSelected]. */
internal class ProductVariantSelector(
    context: Context,
    val config: STRConfig,
    private val onSelected: (Any?) -> Unit
) : LinearLayout(context) {
    var selected: STRProductVariant? = null
        private set

    var variants: List<STRProductVariant> = emptyList()
        set(value) {
            field = value
            removeAllViews()
            value.forEach { variant ->
                addView(TextView(context).apply {
                    text = variant.value
                    isEnabled = variant.isEnabled
                    setPadding(24, 12, 24, 12)
                    setOnClickListener { select(variant) }
                })
            }
            mark()
        }

    private fun select(variant: STRProductVariant) {
        selected = variant
        mark()
        onSelected(variant)
    }

    /** The selected chip is dark with white text, the others light with dark text. */
    private fun mark() = variants.forEachIndexed { index, variant ->
        val chip = getChildAt(index) as TextView
        chip.setBackgroundColor(if (variant == selected) Color.DKGRAY else Color.LTGRAY)
        chip.setTextColor(if (variant == selected) Color.WHITE else Color.BLACK)
    }
}
