package ui.product

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import app.peltedor.model.ProductLayer
import com.fentavio.peltedor.analytics.PeltedorEvent
import com.fentavio.peltedor.config.STRConfig
import com.fentavio.peltedor.data.managers.product.STRProductItem
import com.fentavio.peltedor.data.managers.product.STRWishlistEventResult

/**
 * The product sheet's buy row: the quantity picker (1 to the layer's maximum) and the add-to-cart
 * button, which is disabled while its cart change is [State.Loading].
 */
internal class ProductView(context: Context, val config: STRConfig, val layer: ProductLayer) : LinearLayout(context) {
    var onBuyNowClick: () -> Unit = {}
    var onWishlistUpdate: ((PeltedorEvent, STRProductItem?, ((STRWishlistEventResult) -> Unit)?, ((STRWishlistEventResult) -> Unit)?) -> Unit)? = null

    val buyNowButton = ItemViewFactory(context, this, 0).invoke()
    private val decreaseButton = ItemViewFactory(context, this, 3).invoke()
    private val increaseButton = ItemViewFactory(context, this, 4).invoke()
    private var quantityLabel: TextView? = null

    var quantity = 1
        set(value) {
            field = value.coerceIn(1, layer.maxQuantity)
            quantityLabel?.text = field.toString()
            decreaseButton.isEnabled = field > 1
            decreaseButton.alpha = if (field > 1) 1f else 0.3f
            increaseButton.isEnabled = field < layer.maxQuantity
        }

    var state = State.Default
        set(value) {
            field = value
            buyNowButton.isEnabled = value != State.Loading
        }

    init {
        orientation = VERTICAL
        quantityLabel = ItemViewFactory(context, this, 6).invoke() as TextView
        val quantityContainer = ItemViewFactory(context, this, 5).invoke() as LinearLayout
        quantityContainer.addView(decreaseButton)
        quantityContainer.addView(quantityLabel)
        quantityContainer.addView(increaseButton)
        addView(quantityContainer)
        (buyNowButton as LinearLayout).addView(ItemViewFactory(context, this, 1).invoke())
        buyNowButton.addView(ItemViewFactory(context, this, 2).invoke())
        buyNowButton.setBackgroundColor(layer.cartButtonBackgroundColor.value)
        addView(buyNowButton)
    }
}

/** Whether a product's cart change is on its way. */
internal enum class State { Default, Loading }
