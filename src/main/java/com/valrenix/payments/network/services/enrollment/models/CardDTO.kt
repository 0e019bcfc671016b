/*
 * Gson model of the card sent in an enrollment body; every field defaults to null, and Gson leaves
 * null fields out unless it is set to serialize nulls.
 */
package com.valrenix.payments.network.services.enrollment.models

import com.google.gson.annotations.SerializedName

data class CardDTO(

    @SerializedName("expiration_month")
    val expirationMonth: Int? = null,
    @SerializedName("expiration_year")
    val expirationYear: Int? = null,
    @SerializedName("holder_name")
    val holderName: String? = null,
    @SerializedName("number")
    val number: String? = null,
    @SerializedName("security_code")
    val securityCode: String? = null,
    @SerializedName("type")
    val type: String? = null
)
