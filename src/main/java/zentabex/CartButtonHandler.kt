/*
 * Handles clicks on the cart and checkout buttons, with mode choosing the reaction. Mode 0 tells
 * the owner about a checkout click. Any other mode opens the cart, but only when the config
 * enables it. Both paths then report an interaction event to the owner's tracker, passing the
 * owner's group item, current story and cart along with this handler's group.
 */
package zentabex

import app.peltedor.model.PeltedorLayerItem as StoryComponent
import app.peltedor.data.AnalyticsEvent as TrackingEvent

/**
 * Lambdas for cart/checkout button clicks.
 * Mode 0 = checkout button click, Mode 1 = cart button click.
 */
internal class CartButtonHandler(
    private val mode: Int,
    private val owner: PeltedorZentaBexView,
    private val group: StoryComponent
) : () -> Unit {
    override fun invoke() {
        if (mode == 0) {
            // Checkout button click
            owner.onCheckoutClicked()

            val trackingEventResult = TrackingEvent.CheckoutButtonClicked

            val cartResult = owner.cart

            val groupItem = owner.peltedorGroupItem
            owner.peltedorTracker.trackInteractionEvent(trackingEventResult, groupItem,
                owner.currentStory, group, cart = cartResult)
        } else {
            // Cart button click
            if (owner.config.product.isCartEnabled) {
                // Only showing the cart depends on isCartEnabled. The CartButtonClicked event
                // below is tracked even when the cart stays closed.
                owner.showCart(group)
            }

            val tracker = owner.peltedorTracker
            val trackingEventResult = TrackingEvent.CartButtonClicked

            val cartResult = owner.cart

            val groupItem = owner.peltedorGroupItem
            tracker.trackInteractionEvent(trackingEventResult, groupItem,
                owner.currentStory, group, cart = cartResult)
        }
    }
}
