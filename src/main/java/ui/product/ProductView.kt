package ui.product

import android.content.Context
import android.graphics.Color
import android.widget.LinearLayout
import android.widget.TextView
import app.peltedor.model.ProductLayer
import com.fentavio.peltedor.analytics.PeltedorEvent
import com.fentavio.peltedor.config.STRConfig
import com.fentavio.peltedor.data.managers.product.STRProductItem

/**
 * The product sheet's buy row: the quantity picker (1 to the layer's maximum), the add-to-cart
 * button, which is disabled while its cart change is [State.Loading], and the wishlist button,
 * shown when the layer has it.
 */
internal class ProductView(context: Context, val config: STRConfig, val layer: ProductLayer) : LinearLayout(context) {
    var onBuyNowClick: () -> Unit = {}
    var onWishlistUpdate: ((PeltedorEvent, STRProductItem?, ((Any?) -> Unit)?, ((Any?) -> Unit)?) -> Unit)? = null
    var wishlist: () -> List<STRProductItem> = { emptyList() }

    /** The wishlist button: a tap asks to add [product] to the wishlist or, while it is selected, to remove it. */
    val wishlistButton = TextView(context).apply {
        text = "Wishlist"
        visibility = if (layer.isWishListSettingVisible) VISIBLE else GONE
        setOnClickListener { onWishlistClick(WishlistResultHandler(this@ProductView, 1), WishlistResultHandler(this@ProductView, 0)) }
    }

    /** The product that the wishlist button stands for; the button is selected (red) while it is in [wishlist]. */
    var product: STRProductItem? = null
        set(value) {
            field = value
            wishlistButton.isSelected = wishlist().any { it.productId == value?.productId }
            wishlistButton.setBackgroundColor(if (wishlistButton.isSelected) Color.RED else Color.LTGRAY)
            wishlistButton.setTextColor(if (wishlistButton.isSelected) Color.WHITE else Color.BLACK)
        }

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
        addView(wishlistButton)
    }

    /** The host's answer to the wishlist change goes to [onSuccess] (the product) or [onFail] (an STRWishlistEventResult). */
    fun onWishlistClick(onSuccess: (Any?) -> Unit, onFail: (Any?) -> Unit) {
        val event = if (wishlistButton.isSelected) PeltedorEvent.StoryWishlistRemoved else PeltedorEvent.StoryWishlistAdded
        onWishlistUpdate?.invoke(event, product, onSuccess, onFail)
    }
}

/** Whether a product's cart change is on its way. */
internal enum class State { Default, Loading }
