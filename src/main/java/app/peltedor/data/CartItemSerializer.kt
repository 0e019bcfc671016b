/*
 * Appends one cart item to a JSON array as an object that the item's product fills in itself,
 * using the tracker's configured language and country, the quantity, and the price multiplier
 * scaled by quantity.
 */
package app.peltedor.data

import com.fentavio.peltedor.data.managers.product.STRCartItem
import kotlinx.serialization.json.JsonArrayBuilder
import kotlinx.serialization.json.buildJsonObject

class CartItemSerializer(
    val item: STRCartItem,
    val tracker: ReelsTracker,
    val priceMultiplier: Float?,
    val quantity: Int,
) : (JsonArrayBuilder) -> Unit {

    override fun invoke(json: JsonArrayBuilder) {
        json.add(buildJsonObject {
            val productItem = item.item
            val country = tracker.peltedorInit?.config?.country
            val language = tracker.peltedorInit?.config?.language
            // If item.item is null, an empty object is still added. A multiplier of 2.5 with
            // quantity 4 passes 10.0, and a null multiplier passes null.
            productItem?.serialize(
                this,
                language,
                country,
                quantity,
                priceMultiplier?.times(quantity),
            )
        })
    }
}
