package com.fentavio.peltedor

import app.peltedor.tasks.StoryPlayerHolder
import com.fentavio.peltedor.analytics.PeltedorEvent
import com.fentavio.peltedor.data.managers.product.STRCart
import com.fentavio.peltedor.data.managers.product.STRCartItem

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

    /** Any other product event of the story bar, such as a click on a product sheet's cart or checkout button. */
    fun peltedorEvent(peltedorView: StoryPlayerHolder, event: PeltedorEvent)
}
