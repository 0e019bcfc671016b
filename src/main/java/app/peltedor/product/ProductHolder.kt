package app.peltedor.product

import app.cache.ReelsDataHolder
import app.peltedor.model.FallbackProduct
import app.peltedor.model.PeltedorGroupItem
import com.fentavio.peltedor.data.managers.product.STRCart
import com.fentavio.peltedor.data.managers.product.STRProductInformation
import com.fentavio.peltedor.data.managers.product.STRProductItem
import com.fentavio.peltedor.data.managers.product.STRProductVariant

/**
 * The products of the loaded groups: the ids they name, those the host hydrated, and those the
 * server sent as a fallback.
 */
internal class ProductHolder {
    val productIds = ReelsDataHolder<Set<String>>(emptySet())
    /** The products that the groups name, as the host is asked to hydrate them. */
    val productInformation = ReelsDataHolder<List<STRProductInformation>>(emptyList())
    val hydratedProducts = ReelsDataHolder<List<STRProductItem>>(emptyList())
    val fallbackProducts = ReelsDataHolder<List<FallbackProduct>>(emptyList())
    val wishlist = ReelsDataHolder<List<STRProductItem>>(emptyList())
    val cartHolder = ReelsDataHolder(CartState())

    fun hydrate(groups: List<PeltedorGroupItem>?) {
        val named = groups.orEmpty().flatMap { group -> group.products.orEmpty().flatten() }
        productIds.write(named.mapNotNull { it.productId }.toSet())
        productInformation.write(named.map { STRProductInformation(it.productId, it.productGroupId) }.distinct())
    }

    /**
     * The product layers of [group] show the host's products in place of their own, or, while the
     * host gave none, those that the server sent as a fallback.
     */
    fun applyTo(group: PeltedorGroupItem) {
        val products = hydratedProducts.get().ifEmpty { fallbackProducts.get().mapNotNull { it.toProductItem() } }
            .associateBy { it.productId }
        if (products.isEmpty()) return
        group.stories.flatMap { it.getResponse()?.layers.orEmpty() }.mapNotNull { it?.peltedorProductLayerItem?.items }
            .forEach { items ->
                val shown = items.mapKeys { (product, _) -> products[product.productId] ?: product }
                items.clear()
                items.putAll(shown)
            }
    }
}

private fun FallbackProduct.toProductItem(): STRProductItem? = productId?.let { productId -> STRProductItem(
    productId = productId, productGroupId = productGroupId.orEmpty(), title = title.orEmpty(),
    url = url.orEmpty(), desc = description, price = (price ?: 0.0).toFloat(), salesPrice = salesPrice?.toFloat(),
    currency = priceCurrency.orEmpty(), imageUrls = imageUrls?.filterNotNull(),
    variants = variants.orEmpty().mapNotNull { variant ->
        STRProductVariant(variant.name ?: return@mapNotNull null, variant.value ?: return@mapNotNull null, variant.key)
    },
    accountId = accountId, id = id, availability = availability
) }

/** The host's cart as the views show it; [onCartUpdated] hears of each change. */
internal class CartState {
    var cart: STRCart? = null
    var onCartUpdated: ((STRCart?) -> Unit)? = null

    fun update(cart: STRCart?) {
        this.cart = cart
        onCartUpdated?.invoke(cart)
    }
}
