/*
 * Reports a cart change to the owner's tracker. It wraps the caller's onSuccess and onFail in
 * callbacks and builds a JSON params object holding a "products" array. Mode 0 treats the product
 * as an existing cart item that is being updated or removed. Any other mode wraps a product in a
 * new cart item and reports ProductAdded. In both branches the wrapped callbacks are not invoked
 * here; they are handed to trackInteractionEvent together with the owner's group item, current
 * story and cart.
 */
package zentabex

import com.fentavio.peltedor.data.managers.product.STRCartItem
import com.fentavio.peltedor.data.managers.product.STRProductItem
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.putJsonArray
import app.peltedor.model.PeltedorLayerItem as StoryComponent
import productactions.CartItemJsonAction
import productjson.AddedProductJsonAction
import app.peltedor.data.AnalyticsEvent as TrackingEvent

/**
 * Cart change handlers invoked with (product, quantity, onSuccess, onFail).
 * Mode 0 = update or removal of an existing cart item, Mode 1 = new cart item addition.
 */
internal class CartUpdateHandler(
    private val mode: Int,
    private val owner: PeltedorZentaBexView,
    private val group: StoryComponent
) : Function4<Any?, Int, (Any?) -> Unit, (Any?) -> Unit, Unit> {

    override fun invoke(product: Any?, quantity: Int, onSuccess: (Any?) -> Unit, onFail: (Any?) -> Unit) {
        if (mode == 0) {
            // Existing cart item update
            val cartItem = product as STRCartItem?
            val itemQuantity = quantity

            // Determine action based on the item's quantity
            val event = if (cartItem == null || cartItem.quantity != 0) {
                TrackingEvent.ProductUpdated
            } else {
                TrackingEvent.ProductRemoved
            }

            // Create success callback
            val successCallback = CartUpdateCallback(event, cartItem, onSuccess, owner, itemQuantity, group, 1)
            // Create failure callback
            val failureCallback = CartUpdateCallback(event, cartItem, onFail, owner, itemQuantity, group, 0)

            val tracker = owner.peltedorTracker
            val storyItem = owner.currentStory
            val groupItemVar = owner.peltedorGroupItem
            val cartVar = owner.cart

            val analyticsData = buildJsonObject {
                putJsonArray("products", CartItemJsonAction(27, cartItem, owner))
            }

            tracker.trackInteractionEvent(event, groupItemVar, storyItem, group,
                params = analyticsData, successCallback = successCallback, failCallback = failureCallback,
                cart = cartVar, NewInteractionEventParam = cartItem)
        } else {
            // New cart item addition
            val productItem = product as STRProductItem
            val itemQuantity2 = quantity

            // The new cart item carries the requested quantity, and its last two arguments are
            // left null.
            val cartItem2 = STRCartItem(productItem, itemQuantity2, null, null)

            val successCallback1 = CartAddCallback(owner, cartItem2, itemQuantity2, group, onSuccess, 1)
            val failureCallback1 = CartAddCallback(owner, cartItem2, itemQuantity2, group, onFail, 0)

            val tracker2 = owner.peltedorTracker
            val storyItem2 = owner.currentStory
            val groupItemVar2 = owner.peltedorGroupItem
            val cartVar2 = owner.cart

            val analyticsData2 = buildJsonObject {
                putJsonArray("products", AddedProductJsonAction(productItem, owner, itemQuantity2, 2))
            }

            tracker2.trackInteractionEvent(TrackingEvent.ProductAdded, groupItemVar2, storyItem2, group,
                params = analyticsData2, successCallback = successCallback1, failCallback = failureCallback1,
                cart = cartVar2, NewInteractionEventParam = cartItem2)
        }
    }
}
