package com.fentavio.peltedor

import app.peltedor.tasks.StoryPlayerHolder
import com.fentavio.peltedor.analytics.PeltedorEvent
import com.fentavio.peltedor.data.managers.product.STRCart
import com.fentavio.peltedor.data.managers.product.STRCartItem
import com.fentavio.peltedor.data.managers.product.STRProductInformation
import com.fentavio.peltedor.data.managers.product.STRProductItem

/** What the story bar asks the host about its products. */
interface PeltedorProductListener {
    /**
     * A product sheet changes the cart ([event] StoryProductAdded, Updated or Removed, [item] the
     * change): the host answers with [onSuccess] (the updated cart) or [onFail] (an STRCartEventResult).
     */
    fun peltedorUpdateCartEvent(
        peltedorView: StoryPlayerHolder,
        event: PeltedorEvent,
        cart: STRCart?,
        item: STRCartItem?,
        onSuccess: ((Any?) -> Unit)?,
        onFail: ((Any?) -> Unit)?
    )

    /**
     * A product sheet adds [item] to the wishlist or removes it ([event] StoryWishlistAdded or
     * StoryWishlistRemoved): the host answers with [onSuccess] or [onFail] (an STRWishlistEventResult).
     */
    fun peltedorUpdateWishlistEvent(
        peltedorView: StoryPlayerHolder,
        item: STRProductItem?,
        event: PeltedorEvent,
        onSuccess: ((Any?) -> Unit)?,
        onFail: ((Any?) -> Unit)?
    )

    /** The bar's stories name these [products]: the host answers with StoryPlayerHolder.hydrateProducts. */
    fun peltedorHydration(peltedorView: StoryPlayerHolder, products: List<STRProductInformation>)

    /** Any other product event of the story bar, such as a click on a product sheet's cart or checkout button. */
    fun peltedorEvent(peltedorView: StoryPlayerHolder, event: PeltedorEvent)
}
