package zentabex

import app.peltedor.data.AnalyticsEvent
import app.peltedor.model.PeltedorLayerItem
import com.fentavio.peltedor.data.managers.product.STRCartItem

/** The host's answer to a change of a feed page's cart line; it is handled as a new line's ([CartAddCallback]). */
internal class CartUpdateCallback(
    event: AnalyticsEvent,
    cartItem: STRCartItem?,
    callback: (Any?) -> Unit,
    owner: PeltedorZentaBexView,
    quantity: Int,
    group: PeltedorLayerItem,
    kind: Int
) : (Any?) -> Unit by CartAddCallback(owner, cartItem, quantity, group, callback, kind)
