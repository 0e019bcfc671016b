package app.peltedor.model

import com.google.gson.annotations.SerializedName

/** A variant of a product the server sent as a fallback. */
data class FallbackProductVariant(
    @SerializedName("name")
    var name: String? = null,
    @SerializedName("value")
    var value: String? = null,
    @SerializedName("key")
    var key: String? = null
)
