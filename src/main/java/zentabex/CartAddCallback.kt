package zentabex

import app.peltedor.model.PeltedorLayerItem
import com.fentavio.peltedor.data.managers.product.STRCart
import com.fentavio.peltedor.data.managers.product.STRCartItem

/**
 * The host's answer to a feed page's new cart line: on success ([kind] 1) the cart it returns
 * becomes the page's; either way the answer goes on to [callback].
 */
internal class CartAddCallback(
    private val owner: PeltedorZentaBexView,
    cartItem: STRCartItem?,
    quantity: Int,
    group: PeltedorLayerItem,
    private val callback: (Any?) -> Unit,
    private val kind: Int
) : (Any?) -> Unit {
    override fun invoke(result: Any?) {
        if (kind == 1) (result as? STRCart)?.let { owner.cart = it }
        callback(result)
    }
}
