package productactions

import app.peltedor.data.CartItemSerializer
import com.fentavio.peltedor.data.managers.product.STRCartItem
import kotlinx.serialization.json.JsonArrayBuilder
import zentabex.PeltedorZentaBexView

/** Writes a feed page's cart line into an event's "products", priced at its sales price; no line writes nothing. */
internal class CartItemJsonAction(
    kind: Int,
    private val item: STRCartItem?,
    private val owner: PeltedorZentaBexView
) : (JsonArrayBuilder) -> Unit {
    override fun invoke(json: JsonArrayBuilder) {
        val product = item?.item ?: return
        CartItemSerializer(item, owner.tracker, product.salesPrice ?: product.price, item.quantity).invoke(json)
    }
}
