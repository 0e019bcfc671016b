/*
 * Passes a wishlist event, its item and both callbacks unchanged to the onWishlistUpdate of the
 * component. The kind picks the cast: 0 StoryBottomSheetView, 1 SafeFrameContainer, 2 to 4 the
 * reels holders, and any other kind ProductItemView. A component of a different type throws
 * ClassCastException.
 */
package ui.product

import com.fentavio.peltedor.analytics.PeltedorEvent
import com.fentavio.peltedor.data.managers.product.STRProductItem
import app.ui.SafeFrameContainer
import ui.item.ProductItemView
import ui.reels.ReelsGroupAdapterHolder
import ui.reels.ReelsStoryHolder
import ui.reels.ReelsWishlistHolder

internal class WishlistEventForwarder(
    private val component: Any,
    private val kind: Int
) : (PeltedorEvent, STRProductItem?, ((Any?) -> Unit)?, ((Any?) -> Unit)?) -> Unit {
    override fun invoke(
        event: PeltedorEvent,
        item: STRProductItem?,
        onSuccess: ((Any?) -> Unit)?,
        onFail: ((Any?) -> Unit)?
    ) {
        when (kind) {
            // With the safe call, a null onWishlistUpdate drops the event, so neither onSuccess
            // nor onFail is called.
            0 -> (component as StoryBottomSheetView).onWishlistUpdate?.invoke(event, item, onSuccess, onFail)
            1 -> (component as SafeFrameContainer).onWishlistUpdate?.invoke(event, item, onSuccess, onFail)
            2 -> (component as ReelsGroupAdapterHolder).onWishlistUpdate?.invoke(event, item, onSuccess, onFail)
            3 -> (component as ReelsStoryHolder).onWishlistUpdate?.invoke(event, item, onSuccess, onFail)
            // No safe call here, so this target must be set.
            4 -> (component as ReelsWishlistHolder).onWishlistUpdate.invoke(event, item, onSuccess, onFail)
            else -> (component as ProductItemView).onWishlistUpdate?.invoke(event, item, onSuccess, onFail)
        }
    }
}
