/*
 * Both values of kind lead to the same steps, and each call returns Unit.
 */
package app.ui

import com.fentavio.peltedor.data.managers.product.STRProductItem
import functions.ArgAction
import kotlin.jvm.internal.Lambda
import layers.ProductLayerView

// Hands the product to the first product layer found among the given layers.
class ProductForwarder(
    val product: STRProductItem,
    val kind:    Int
) : Lambda<Any>(1), ArgAction {
    override fun invoke(event: Any?): Any {
        if (kind != 0) {
            // A non-Map event, including null, fails this cast and throws.
            val map = event as Map<*, *>
            // The search follows the map's iteration order; if no value is a ProductLayerView, sl
            // is null and no update happens.
            val sl = map.values.firstOrNull { it is ProductLayerView } as? ProductLayerView
            sl?.updateProduct(product)
            return Unit
        } else {
            val map = event as Map<*, *>
            val sl = map.values.firstOrNull { it is ProductLayerView } as? ProductLayerView
            sl?.updateProduct(product)
            return Unit
        }
    }
}
