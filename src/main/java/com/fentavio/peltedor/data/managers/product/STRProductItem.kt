package com.fentavio.peltedor.data.managers.product

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.put

/** A product as the host hands it to the SDK (hydration) and the SDK hands it back. */
@Serializable
data class STRProductItem(
    val productId: String,
    val productGroupId: String,
    val title: String,
    val url: String,
    val desc: String? = null,
    val price: Float,
    val salesPrice: Float? = null,
    val currency: String,
    val imageUrls: List<String>? = null,
    val variants: List<STRProductVariant>,
    val ctaText: String? = null,
    val wishlist: Boolean? = null,
    val accountId: Int? = null,
    val id: String? = null,
    val availability: String? = null,
    val formattedPrice: String? = null,
    val formattedSalesPrice: String? = null
) {
    /** Whether the product shows the same to the user; the ids and the wishlist flag don't count. */
    fun isContentSame(other: STRProductItem?): Boolean =
        other != null && title == other.title && price == other.price && salesPrice == other.salesPrice &&
            currency == other.currency && imageUrls == other.imageUrls && variants == other.variants

    /** Writes this product into an analytics event, with the cart line's [quantity] and [totalPrice] when given. */
    internal fun serialize(json: JsonObjectBuilder, language: String?, country: String?, quantity: Int? = null, totalPrice: Float? = null) {
        json.put("p_id", productId)
        json.put("pg_id", productGroupId)
        json.put("title", title)
        json.put("price", salesPrice ?: price)
        json.put("currency", currency)
        json.put("variants", variants.joinToString { "${it.name}:${it.value}" })
        json.put("lang", language)
        json.put("country", country)
        quantity?.let { json.put("quantity", it) }
        totalPrice?.let { json.put("total_price", it) }
    }
}

/** One variant of a product, such as a colour or a size. */
@Serializable
data class STRProductVariant(val name: String, val value: String, val key: String? = null, val isEnabled: Boolean = true)
