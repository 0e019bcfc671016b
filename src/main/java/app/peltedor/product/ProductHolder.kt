package app.peltedor.product

import app.cache.ReelsDataHolder
import app.peltedor.model.FallbackProduct
import app.peltedor.model.PeltedorGroupItem
import com.fentavio.peltedor.data.managers.product.STRProductItem

/**
 * The products of the loaded groups: the ids they name, those the host hydrated, and those the
 * server sent as a fallback.
 */
internal class ProductHolder {
    val productIds = ReelsDataHolder<Set<String>>(emptySet())
    val hydratedProducts = ReelsDataHolder<List<STRProductItem>>(emptyList())
    val fallbackProducts = ReelsDataHolder<List<FallbackProduct>>(emptyList())

    fun hydrate(groups: List<PeltedorGroupItem>?) {
        productIds.write(groups.orEmpty().flatMap { group -> group.products.orEmpty().flatten().mapNotNull { it.productId } }.toSet())
    }
}
