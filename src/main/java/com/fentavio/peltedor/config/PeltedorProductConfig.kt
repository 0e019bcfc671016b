package com.fentavio.peltedor.config

import com.fentavio.peltedor.data.managers.product.STRProductItem

/**
 * Products: [isFallbackEnabled] asks the server for products that the host did not hydrate;
 * [feed] holds the products of automated shoppable groups by group name.
 */
class PeltedorProductConfig @JvmOverloads constructor(
    val isFallbackEnabled: Boolean = false,
    val isCartEnabled: Boolean = false,
    val feed: Map<String, List<STRProductItem>>? = null
)
