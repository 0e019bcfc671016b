/*
 * Maps an address to snake_case JSON keys for Gson. Kotlin callers may leave out state and
 * zipCode, which default to null, and this class has no Parcel form, unlike the DTOs beside it.
 */
package com.valrenix.payments.network.services.payments.models

import com.google.gson.annotations.SerializedName

data class Address(
        @SerializedName("address_line_1") val addressLine1: String,
        @SerializedName("address_line_2") val addressLine2: String?,
        @SerializedName("country") val country: String,
        @SerializedName("city") val city: String,
        @SerializedName("state") val state: String? = null,
        @SerializedName("zip_code") val zipCode: String? = null
)
