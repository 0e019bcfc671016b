/*
 * Handles the checkout and cart buttons: index 0 starts checkout, any other index opens the cart,
 * and each then records its click event along with the current cart.
 */
package app.peltedor.presenter

import app.peltedor.data.AnalyticsEvent
import app.peltedor.model.PeltedorLayerItem

internal class CartActionHandler(
    private val owner: InteractiveLayout,
    private val group: PeltedorLayerItem,
    private val index: Int
) : () -> Unit {
    override fun invoke() {
        when (index) {
            0 -> {
                owner.checkout()

                owner.reelsTracker.trackInteractionEvent(
                    AnalyticsEvent.CheckoutButtonClicked,
                    owner.peltedorGroupItem,
                    owner.peltedorItem,
                    group,
                    cart = owner.cart
                )
            }
            else -> {
                // The cart opens only when the product config enables it, but the click is tracked
                // either way.
                if (owner.config.product.isCartEnabled) {
                    owner.openCart(group)
                }

                owner.reelsTracker.trackInteractionEvent(
                    AnalyticsEvent.CartButtonClicked,
                    owner.peltedorGroupItem,
                    owner.peltedorItem,
                    group,
                    cart = owner.cart
                )
            }
        }
    }
}
