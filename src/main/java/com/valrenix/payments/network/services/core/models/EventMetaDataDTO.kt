/*
 * Holds optional country, public API key and language for an event; Gson leaves absent fields
 * null.
 */
package com.valrenix.payments.network.services.core.models

import com.google.gson.annotations.SerializedName

data class EventMetaDataDTO(
    @SerializedName("country")
    val country: String? = null,
    @SerializedName("public_api_key")
    val publicApiKey: String? = null,
    @SerializedName("language")
    val language: String? = null
)
