package zentabex

import model.StoryComponent
import tracking.TrackingEvent

/**
 * Lambdas for cart/checkout button clicks.
 * Mode 0 = checkout button click, Mode 1 = cart button click.
 */
internal class CartButtonHandler(
    private val mode: Int,
    private val owner: ZentaBexGroupView,
    private val group: StoryComponent
) : kotlin.jvm.functions.Function0<Unit> {
    override fun invoke() {
        // Any mode other than 0 is handled as a cart button click.
        if (mode == 0) {
            // Checkout button click
            owner.onCheckoutClicked()

            // onCheckoutClicked runs before tracking, so the tracked cart is the one read after it
            // returns.
            val trackingEventResult = TrackingEvent.CheckoutButtonClicked

            val cartResult = owner.cart

            val groupItem = owner.peltedorGroupItem
            owner.peltedorTracker.trackEvent(trackingEventResult, groupItem,
                owner.currentStory, group, cart = cartResult)
        } else {
            // Cart button click
            if (owner.config.product.isCartEnabled) {
                // The cart opens only when enabled in config, but the click is tracked either way.
                owner.showCart(group)
            }

            val tracker = owner.peltedorTracker
            val trackingEventResult = TrackingEvent.CartButtonClicked

            val cartResult = owner.cart

            val groupItem = owner.peltedorGroupItem
            tracker.trackEvent(trackingEventResult, groupItem,
                owner.currentStory, group, cart = cartResult)
        }
    }
}
