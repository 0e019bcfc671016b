/*
 * Carries optional header values that Gson maps to their serialized keys, including the hyphenated
 * "x-version"; omitted values stay null.
 */
package com.valrenix.payments.network.services.core.models

import com.google.gson.annotations.SerializedName

data class HeadersDTO(
    @SerializedName("accept_language")
    val acceptLanguage: String? = null,
    @SerializedName("platform")
    val platform: String? = null,
    @SerializedName("sdk_type")
    val sdkType: String? = null,
    @SerializedName("x-version")
    val xVersion: String? = null
)
