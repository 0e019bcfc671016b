package ui.handler

import ui.product.CartResultHandler
import ui.product.ProductView
import ui.product.StoryBottomSheetView

/**
 * The product sheet's actions; [kind] 15 is the buy-now button: the sheet's selected product, in the
 * product view's quantity, goes to the sheet's cart change, whose success (CartResultHandler kind 1)
 * and failure (kind 0) come back to the sheet.
 */
internal class ActionHandler(
    private val kind: Int,
    private val sheet: StoryBottomSheetView,
    private val productView: ProductView
) : () -> Unit {
    override fun invoke() {
        sheet.onAddToCart(
            sheet.selectedProduct,
            productView.quantity,
            CartResultHandler(productView, sheet, 1),
            CartResultHandler(productView, sheet, 0)
        )
    }
}
