package eventcallbacks

import com.fentavio.peltedor.analytics.PeltedorEvent
import com.fentavio.peltedor.data.managers.product.STRProductItem
import zentabex.PeltedorZentaBexView

/**
 * The host took a feed page's wishlist change: [item] goes to the viewer's wishlist (added for
 * StoryWishlistAdded, else removed), then to [onSuccess].
 */
internal class ProductSuccessAction(
    private val event: PeltedorEvent,
    private val owner: PeltedorZentaBexView,
    flag: Boolean,
    private val onSuccess: ((Any?) -> Unit)?,
    private val item: STRProductItem?,
    kind: Int
) : (Any?) -> Unit {
    override fun invoke(result: Any?) {
        item?.let { owner.onWishlistUpdate?.invoke(it, event == PeltedorEvent.StoryWishlistAdded) }
        onSuccess?.invoke(item)
    }
}
