/*
 * Callback for the result of a cart operation, chosen by kind. Kind 0 casts the value to
 * STRCartEventResult and posts an Action with the sheet and result; a null or other value throws
 * there. Any other kind ignores the value and posts a CartStateAction for the sheet.
 */
package ui.product

import app.peltedor.presenter.CartStateAction
import com.fentavio.peltedor.data.managers.product.STRCartEventResult
import ui.action.Action

internal class CartResultHandler(
    private val productView: ProductView,
    private val sheet: StoryBottomSheetView,
    private val kind: Int
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                val result = value as STRCartEventResult
                productView.post(Action(24, sheet, result))
            }
            // the updated cart itself is not used here
            else -> productView.post(CartStateAction(sheet, 1))
        }
    }
}
