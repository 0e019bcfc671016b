package com.fentavio.peltedor.data.managers.product

/** The host's cart as the SDK shows it: its items and their totals. */
data class STRCart(
    val items: List<STRCartItem>,
    val totalPrice: Float,
    val oldTotalPrice: Float? = null,
    val currency: String
)

/** One line of the cart: a product, how many, and the line's totals. */
data class STRCartItem(
    val item: STRProductItem?,
    val quantity: Int,
    val totalPrice: Float?,
    val oldTotalPrice: Float?
)

/** The products of one product group as the host hydrated them. */
data class STRProductInformation(val productId: String?, val productGroupId: String?)
