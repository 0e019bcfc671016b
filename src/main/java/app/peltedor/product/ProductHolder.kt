package app.peltedor.product

import app.cache.ReelsDataHolder
import app.peltedor.model.FallbackProduct
import app.peltedor.model.PeltedorGroupItem
import com.fentavio.peltedor.data.managers.product.STRCart
import com.fentavio.peltedor.data.managers.product.STRProductItem

/**
 * The products of the loaded groups: the ids they name, those the host hydrated, and those the
 * server sent as a fallback.
 */
internal class ProductHolder {
    val productIds = ReelsDataHolder<Set<String>>(emptySet())
    val hydratedProducts = ReelsDataHolder<List<STRProductItem>>(emptyList())
    val fallbackProducts = ReelsDataHolder<List<FallbackProduct>>(emptyList())
    val wishlist = ReelsDataHolder<List<STRProductItem>>(emptyList())
    val cartHolder = ReelsDataHolder(CartState())

    fun hydrate(groups: List<PeltedorGroupItem>?) {
        productIds.write(groups.orEmpty().flatMap { group -> group.products.orEmpty().flatten().mapNotNull { it.productId } }.toSet())
    }
}

/** The host's cart as the views show it; [onCartUpdated] hears of each change. */
internal class CartState {
    var cart: STRCart? = null
    var onCartUpdated: ((STRCart?) -> Unit)? = null

    fun update(cart: STRCart?) {
        this.cart = cart
        onCartUpdated?.invoke(cart)
    }
}
