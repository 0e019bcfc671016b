/*
 * Builds a page's cart panel in code each time it is shown, replacing whatever the container held.
 */
package app.peltedor.cart

import android.graphics.Color
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.peltedor.model.ProductLayer
import com.fentavio.peltedor.R
import com.fentavio.peltedor.config.STRConfig
import com.fentavio.peltedor.data.managers.product.STRCart

/**
 * A story page's cart: shown in [container] by [show] with the cart's lines, the layer's total
 * text and its checkout button ([onCheckout]); its close button empties the container and calls [onClosed].
 */
internal class CartViewHolder(val container: FrameLayout, val config: STRConfig) {
    fun show(cart: STRCart?, layer: ProductLayer, onCheckout: () -> Unit, onClosed: () -> Unit) {
        val context = container.context
        // Clearing first keeps repeated show calls from stacking panels.
        container.removeAllViews()
        container.addView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
            addView(ImageView(context).apply {
                setImageResource(R.drawable.str_ic_product_sheet_close)
                setOnClickListener {
                    // The panel is removed before onClosed runs.
                    hide()
                    onClosed()
                }
            })
            // One text per cart line, as title x quantity; a null cart adds none.
            cart?.items?.forEach { line -> addView(text("${line.item?.title} x ${line.quantity}", Color.BLACK)) }
            // With no cart the total reads 0.0 and the currency is empty.
            addView(text("${layer.totalText} ${cart?.totalPrice ?: 0f} ${cart?.currency.orEmpty()}", Color.BLACK))
            addView(text(layer.checkOutButtonText, layer.goToCartButtonTextColor.value).apply {
                setBackgroundColor(layer.goToCartButtonBackgroundColor.value)
                setOnClickListener { onCheckout() }
            })
        })
    }

    fun hide() = container.removeAllViews()

    /**
     * The padding values are raw pixels, not dp.
     */
    private fun text(value: String, color: Int) = TextView(container.context).apply {
        text = value
        setTextColor(color)
        setPadding(24, 12, 24, 12)
    }
}
