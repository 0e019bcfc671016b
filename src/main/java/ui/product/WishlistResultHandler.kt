/*
 * Callback for wishlist results, chosen by kind. Both branches hand an Action to view.post. Kind 0
 * casts the value to STRWishlistEventResult. Other kinds take a nullable product item, and the
 * view and item change places in the Action's arguments.
 */
package ui.product

import com.fentavio.peltedor.data.managers.product.STRProductItem
import com.fentavio.peltedor.data.managers.product.STRWishlistEventResult
import ui.action.Action

internal class WishlistResultHandler(
    private val view: ProductView,
    private val kind: Int
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                val result = value as STRWishlistEventResult
                view.post(Action(22, view, result))
            }
            else -> {
                val item = value as STRProductItem?
                view.post(Action(23, item, view))
            }
        }
    }
}
