package ui.reels

import com.fentavio.peltedor.analytics.PeltedorEvent
import com.fentavio.peltedor.data.managers.product.STRProductItem
import com.fentavio.peltedor.data.managers.product.STRWishlistEventResult

/** Where a feed group page's product views hand their wishlist changes. */
internal class ReelsGroupAdapterHolder {
    var onWishlistUpdate: ((PeltedorEvent, STRProductItem?, ((STRWishlistEventResult) -> Unit)?, ((STRWishlistEventResult) -> Unit)?) -> Unit)? = null
}

/** Where a feed item's product views hand their wishlist changes. */
internal class ReelsStoryHolder {
    var onWishlistUpdate: ((PeltedorEvent, STRProductItem?, ((STRWishlistEventResult) -> Unit)?, ((STRWishlistEventResult) -> Unit)?) -> Unit)? = null
}

/** The feed's wishlist: every change goes to [onWishlistUpdate]. */
internal class ReelsWishlistHolder(
    val onWishlistUpdate: (PeltedorEvent, STRProductItem?, ((STRWishlistEventResult) -> Unit)?, ((STRWishlistEventResult) -> Unit)?) -> Unit
)
