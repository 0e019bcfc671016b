package ui.item

import com.fentavio.peltedor.analytics.PeltedorEvent
import com.fentavio.peltedor.data.managers.product.STRProductItem
import com.fentavio.peltedor.data.managers.product.STRWishlistEventResult

/** A product of a catalog; its wishlist button's changes go to [onWishlistUpdate]. */
internal class ProductItemView {
    var onWishlistUpdate: ((PeltedorEvent, STRProductItem?, ((STRWishlistEventResult) -> Unit)?, ((STRWishlistEventResult) -> Unit)?) -> Unit)? = null
}
