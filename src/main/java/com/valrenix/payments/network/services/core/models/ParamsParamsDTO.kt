/*
 * Holds one country-scoped parameter entry: an id, a type and a value, each declared as a non-null
 * string.
 */
package com.valrenix.payments.network.services.core.models

import com.google.gson.annotations.SerializedName

data class ParamsParamsDTO(
    @SerializedName("country")
    val country: String,
    @SerializedName("param_id")
    val paramId: String,
    @SerializedName("type")
    val type: String,
    @SerializedName("value")
    val value: String
)
