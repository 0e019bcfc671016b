package product

import org.json.JSONObject

/** A story template of an automated shoppable group with one placeholder per product key in it. */
internal data class ProductDaldeLia(val placeholders: List<ProductPlaceholder>, val story: JSONObject)
