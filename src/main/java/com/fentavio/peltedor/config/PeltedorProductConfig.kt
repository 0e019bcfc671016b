package com.fentavio.peltedor.config

import app.peltedor.product.PriceFormatter
import com.fentavio.peltedor.data.managers.product.STRProductItem

/**
 * Products: [isFallbackEnabled] asks the server for products that the host did not hydrate;
 * [feed] holds the products of automated shoppable groups by group name.
 */
class PeltedorProductConfig @JvmOverloads constructor(
    val isFallbackEnabled: Boolean = false,
    val isCartEnabled: Boolean = false,
    val feed: Map<String, List<STRProductItem>>? = null
) {
    /** Formats the prices that the views show; set by the view when it is started. */
    internal var priceFormatter: PriceFormatter? = null
}
