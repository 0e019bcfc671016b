package ui.action

import android.view.View
import android.widget.Toast
import com.fentavio.peltedor.data.managers.product.STRCartEventResult
import com.fentavio.peltedor.data.managers.product.STRProductItem
import com.fentavio.peltedor.data.managers.product.STRWishlistEventResult
import ui.product.ProductView
import ui.product.State
import ui.product.StoryBottomSheetView

/**
 * The product sheet's posted actions. [kind] 22: the host refused a wishlist change, and its message
 * shows; 23: the host took it, so the product view's wishlist button shows the product again and
 * the layer's added or removed message shows; 24: the host refused a cart change, so the sheet's
 * button is free again and the host's message shows.
 */
internal class Action(private val kind: Int, private val target: Any?, private val value: Any?) : Runnable {
    override fun run() {
        when (kind) {
            22 -> (value as STRWishlistEventResult).message?.let { Toast.makeText((target as View).context, it, Toast.LENGTH_SHORT).show() }
            23 -> with(value as ProductView) {
                product = target as STRProductItem?
                val message = if (wishlistButton.isSelected) layer.wishListAddMessage else layer.wishListRemoveMessage
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
            }
            else -> {
                val sheet = target as StoryBottomSheetView
                sheet.productView.state = State.Default
                (value as STRCartEventResult).message?.let { Toast.makeText(sheet.context, it, Toast.LENGTH_SHORT).show() }
            }
        }
    }
}
