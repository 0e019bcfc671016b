package productjson

import app.peltedor.data.CartItemSerializer
import com.fentavio.peltedor.data.managers.product.STRCartItem
import com.fentavio.peltedor.data.managers.product.STRProductItem
import kotlinx.serialization.json.JsonArrayBuilder
import zentabex.PeltedorZentaBexView

/** Writes a product that a feed page adds in [quantity] into an event's "products". */
internal class AddedProductJsonAction(
    private val product: STRProductItem,
    private val owner: PeltedorZentaBexView,
    private val quantity: Int,
    kind: Int
) : (JsonArrayBuilder) -> Unit {
    override fun invoke(json: JsonArrayBuilder) =
        CartItemSerializer(STRCartItem(product, quantity, null, null), owner.tracker, product.salesPrice ?: product.price, quantity).invoke(json)
}
