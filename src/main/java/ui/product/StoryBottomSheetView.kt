package ui.product

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import app.peltedor.model.ProductLayer
import app.peltedor.presenter.TouchDispatcher
import com.fentavio.peltedor.analytics.PeltedorEvent
import com.fentavio.peltedor.config.STRConfig
import com.fentavio.peltedor.data.managers.product.STRProductItem
import com.fentavio.peltedor.data.managers.product.STRProductVariant
import ui.variant.ProductVariantSelector

/**
 * The product sheet over a story: the layer's header with a close button, its products' variants,
 * and the product view whose button adds the selected product to the cart ([onAddToCart]); after a
 * change the success message shows with the go-to-cart button, which closes the sheet and calls
 * [onGoToCart]. The product view's wishlist button shows whether the selected product is in [wishlist]
 * and asks for a change through [onWishlistUpdate]. Dragging it pauses the story (TouchDispatcher kind 2).
 */
internal class StoryBottomSheetView(
    context: Context,
    val config: STRConfig,
    val layer: ProductLayer,
    wishlist: () -> List<STRProductItem>
) : FrameLayout(context) {
    var onBottomSheetDrag: () -> Unit = {}
    var onClosed: () -> Unit = {}
    var onProductSelected: (STRProductVariant?) -> Unit = {}
    var onAddToCart: (Any?, Int, (Any?) -> Unit, (Any?) -> Unit) -> Unit = { _, _, _, _ -> }
    var onGoToCart: () -> Unit = {}
    var onWishlistUpdate: ((PeltedorEvent, STRProductItem?, ((Any?) -> Unit)?, ((Any?) -> Unit)?) -> Unit)? = null

    val products = layer.getProductItems()
    var selectedProduct: STRProductItem? = products.firstOrNull()
    var selectedVariant: STRProductVariant? = null

    val productView = ProductViewFactory(context, this, 0).invoke() as ProductView
    val variantSelector = ProductViewFactory(context, this, 3).invoke() as ProductVariantSelector
    val successView = TextView(context).apply {
        text = layer.successMessage
        setTextColor(Color.BLACK)
        visibility = View.GONE
    }
    val goToCartButton = TextView(context).apply {
        text = layer.goToCartButtonText
        setTextColor(layer.goToCartButtonTextColor.value)
        setBackgroundColor(layer.goToCartButtonBackgroundColor.value)
        visibility = View.GONE
        setOnClickListener {
            mode = ActionConsumer.Default
            onGoToCart()
        }
    }

    /** Default closes the sheet; Success shows the success message and the go-to-cart button in place of the product. */
    var mode = ActionConsumer.Product
        set(value) {
            field = value
            productView.state = State.Default
            successView.visibility = if (value == ActionConsumer.Success) View.VISIBLE else View.GONE
            goToCartButton.visibility = successView.visibility
            productView.visibility = if (value == ActionConsumer.Success) View.GONE else View.VISIBLE
            if (value == ActionConsumer.Default) onClosed()
        }

    init {
        setBackgroundColor(Color.WHITE)
        setOnTouchListener(TouchDispatcher(this, 2))
        val header = LinearLayout(context).apply {
            addView(ProductViewFactory(context, this@StoryBottomSheetView, 2).invoke(), LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
            addView(ProductViewFactory(context, this@StoryBottomSheetView, 1).invoke())
        }
        variantSelector.variants = products.flatMap { it.variants }.distinct()
        productView.wishlist = wishlist
        productView.product = selectedProduct
        addView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(header)
            addView(variantSelector)
            addView(productView)
            addView(successView)
            addView(goToCartButton)
        })
    }

    /** The product of the layer that has [variant] becomes the one the button adds. */
    fun selectVariant(variant: STRProductVariant?) {
        selectedVariant = variant
        selectedProduct = products.firstOrNull { variant in it.variants } ?: selectedProduct
        productView.product = selectedProduct
    }
}

/** What the product sheet shows. */
internal enum class ActionConsumer { Default, Product, Success }
