package productactions

import com.fentavio.peltedor.data.managers.product.STRProductItem
import zentabex.PeltedorZentaBexView

/** The host refused a feed page's wishlist change: its answer goes on to [onFail]. */
internal class ProductFailAction(
    owner: PeltedorZentaBexView,
    private val onFail: ((Any?) -> Unit)?,
    item: STRProductItem?,
    kind: Int
) : (Any?) -> Unit {
    override fun invoke(result: Any?) {
        onFail?.invoke(result)
    }
}
