package com.fentavio.peltedor.zentabex.listener

import com.fentavio.peltedor.analytics.ZentaBexEvent
import com.fentavio.peltedor.data.managers.product.STRCart
import com.fentavio.peltedor.data.managers.product.STRCartItem
import com.fentavio.peltedor.data.managers.product.STRProductInformation
import com.fentavio.peltedor.data.managers.product.STRProductItem
import com.fentavio.peltedor.zentabex.core.STRZentaBexView

/**
 * Listener interface for product events of a [STRZentaBexView].
 */
interface PeltedorZentaBexProductListener {
    /**
     * This function is invoked when the Vertical Feed is hydrated with new products.
     *
     * @param view The [STRZentaBexView] that triggered the event.
     * @param products The new products.
     */
    fun zentaBexHydration(view: STRZentaBexView, products: List<STRProductInformation>)

    /**
     * This function is called when a product is added to or removed from wishlist.
     *
     * @param view The [STRZentaBexView] that triggered the event.
     * @param item The [STRProductItem] added to or removed from the wishlist.
     * @param event The [ZentaBexEvent] representing the Product Wishlist event.
     * @param onSuccess Success callback.
     * @param onFail Failure callback.
     */
    fun zentaBexUpdateWishlistEvent(
        view: STRZentaBexView,
        item: STRProductItem?,
        event: ZentaBexEvent,
        onSuccess: ((Any?) -> Unit)?,
        onFail: ((Any?) -> Unit)?
    )

    /**
     * This function is called when the cart is updated.
     *
     * @param view The [STRZentaBexView] that triggered the event.
     * @param event The [ZentaBexEvent] representing the Product Cart event.
     * @param cart The updated [STRCart]
     * @param change The changed [STRCartItem].
     * @param onSuccess Success callback.
     * @param onFail Failure callback.
     */
    fun zentaBexUpdateCartEvent(
        view: STRZentaBexView,
        event: ZentaBexEvent,
        cart: STRCart?,
        change: STRCartItem?,
        onSuccess: ((STRCart?) -> Unit)?,
        onFail: ((STRCart?) -> Unit)?
    )

    /**
     * This function is called for a product event on the Vertical Feed.
     *
     * @param view The [STRZentaBexView] that triggered the event.
     * @param event The [ZentaBexEvent] representing the product event.
     */
    fun zentaBexEvent(
        view: STRZentaBexView,
        event: ZentaBexEvent
    )
}
