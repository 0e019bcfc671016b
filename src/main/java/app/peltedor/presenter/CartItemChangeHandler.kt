/*
 * Reports a cart change to the analytics tracker and hands the outcome back to the owning layout.
 * Index 0 treats the item as an existing cart entry being changed, and any other index treats it
 * as a product being added with the given quantity. Both build a "products" JSON array through the
 * owner, and the tracker's success or fail callback goes to the owner's matching handler, which
 * also receives the caller's onSuccess or onFail.
 */
package app.peltedor.presenter

import com.fentavio.peltedor.data.managers.product.STRCartItem
import com.fentavio.peltedor.data.managers.product.STRProductItem
import kotlinx.serialization.json.JsonArrayBuilder
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.putJsonArray
import app.peltedor.data.AnalyticsEvent
import app.peltedor.model.PeltedorLayerItem

internal class CartItemChangeHandler(
    private val owner: InteractiveLayout,
    private val group: PeltedorLayerItem,
    private val index: Int
) : (Any?, Int, (Any?) -> Unit, (Any?) -> Unit) -> Unit {
    override fun invoke(
        item: Any?,
        productQuantity: Int,
        onSuccess: (Any?) -> Unit,
        onFail: (Any?) -> Unit
    ) {
        when (index) {
            0 -> {
                // For a null item, null == 0 is false, so it is reported as ProductUpdated; only
                // an explicit quantity of 0 counts as a removal.
                val strCartItem = item as STRCartItem?
                val addToCart: AnalyticsEvent =
                    if (strCartItem?.quantity == 0) {
                        AnalyticsEvent.ProductRemoved
                    } else {
                        AnalyticsEvent.ProductUpdated
                    }
                // The builder is a receiver lambda, so the owner writes its entries straight into
                // the array being built.
                val productsBuilder: JsonArrayBuilder.() -> Unit = {
                    owner.addCartItemJson(this, strCartItem)
                }

                owner.reelsTracker.trackInteractionEvent(
                    addToCart,
                    owner.peltedorGroupItem,
                    owner.peltedorItem,
                    group,
                    params = buildJsonObject {
                        putJsonArray("products", productsBuilder)
                    },
                    successCallback = { result ->
                        owner.onCartItemUpdated(addToCart, strCartItem, onSuccess, productQuantity, group, result)
                    },
                    failCallback = { result ->
                        owner.onCartItemUpdateFailed(addToCart, strCartItem, onFail, productQuantity, group, result)
                    },
                    cart = owner.cart,
                    NewInteractionEventParam = strCartItem
                )
            }
            else -> {
                // This branch needs a non-null product. The cart item is created here, before
                // tracking, so the same object goes to the tracker and to both callbacks.
                val product = item as STRProductItem
                val cartItem = STRCartItem(product, productQuantity, null, null)
                val productsBuilder: JsonArrayBuilder.() -> Unit = {
                    owner.addProductJson(this, product, productQuantity)
                }

                owner.reelsTracker.trackInteractionEvent(
                    AnalyticsEvent.ProductAdded,
                    owner.peltedorGroupItem,
                    owner.peltedorItem,
                    group,
                    params = buildJsonObject {
                        putJsonArray("products", productsBuilder)
                    },
                    successCallback = { result ->
                        owner.onProductAdded(cartItem, productQuantity, group, onSuccess, result)
                    },
                    failCallback = { result ->
                        owner.onProductAddFailed(cartItem, productQuantity, group, onFail, result)
                    },
                    cart = owner.cart,
                    NewInteractionEventParam = cartItem
                )
            }
        }
    }
}
