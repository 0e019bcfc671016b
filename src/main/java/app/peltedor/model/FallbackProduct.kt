/*
 * Holds one product record read from JSON with Gson, each property bound by SerializedName to its
 * snake_case key, including its image URLs and variants.
 */
package app.peltedor.model

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable with a null default, so the class can be built with no arguments and
 * a key missing from the JSON leaves that field null.
 */
data class FallbackProduct(
    @SerializedName("id")
    var id: String? = null,
    @SerializedName("account_id")
    var accountId: Int? = null,
    @SerializedName("product_id")
    var productId: String? = null,
    @SerializedName("product_group_id")
    var productGroupId: String? = null,
    @SerializedName("title")
    var title: String? = null,
    @SerializedName("description")
    var description: String? = null,
    @SerializedName("url")
    var url: String? = null,
    @SerializedName("image_urls")
    var imageUrls: ArrayList<String?>? = null,
    @SerializedName("price")
    var price: Double? = null,
    @SerializedName("sales_price")
    var salesPrice: Double? = null,
    @SerializedName("price_currency")
    var priceCurrency: String? = null,
    @SerializedName("availability")
    var availability: String? = null,
    @SerializedName("variants")
    var variants: List<FallbackProductVariant>? = null
)
