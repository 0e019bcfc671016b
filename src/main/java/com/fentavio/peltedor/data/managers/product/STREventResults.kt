package com.fentavio.peltedor.data.managers.product

/** The host's answer to a cart change that it refused: the message that the product sheet shows. */
data class STRCartEventResult(val message: String? = null)

/** The host's answer to a wishlist change that it refused. */
data class STRWishlistEventResult(val message: String? = null)
