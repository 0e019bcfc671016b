/*
 * Declares the product callbacks a vertical feed sends to its presenter: hydration with product
 * details, wishlist and cart updates, and product events.
 */
package com.fentavio.peltedor.zentabex.listener

import com.fentavio.peltedor.analytics.ZentaBexEvent
import com.fentavio.peltedor.data.managers.product.STRCart
import com.fentavio.peltedor.data.managers.product.STRCartItem
import com.fentavio.peltedor.data.managers.product.STRProductInformation
import com.fentavio.peltedor.data.managers.product.STRProductItem
import app.feed.ZentaBexView as VerticalFeedView

/**
 * Matches PeltedorZentaBexProductListener method for method, but takes VerticalFeedView instead
 * of STRZentaBexView.
 */
internal interface PeltedorZentaBexPresenterProductListener {
    fun zentaBexHydration(view: VerticalFeedView, products: List<STRProductInformation>)
    /**
     * Both result callbacks are nullable and take an untyped payload, so callers may omit them.
     */
    fun zentaBexUpdateWishlistEvent(view: VerticalFeedView, item: STRProductItem?, event: ZentaBexEvent, onSuccess: ((Any?) -> Unit)?, onFail: ((Any?) -> Unit)?)
    /**
     * Cart and change may be null; the result callbacks receive a possibly null cart.
     */
    fun zentaBexUpdateCartEvent(view: VerticalFeedView, event: ZentaBexEvent, cart: STRCart?, change: STRCartItem?, onSuccess: ((STRCart?) -> Unit)?, onFail: ((STRCart?) -> Unit)?)
    /**
     * Carries only the event, unlike the same-named method in PeltedorZentaBexPresenterListener.
     */
    fun zentaBexEvent(view: VerticalFeedView, event: ZentaBexEvent)
}
