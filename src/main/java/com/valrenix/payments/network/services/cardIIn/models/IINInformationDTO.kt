/*
 * Gson model of the card-iins response; issuerName and issuerCode correspond to the issuer filters
 * that the installments query accepts.
 */
package com.valrenix.payments.network.services.cardIIn.models

import com.google.gson.annotations.SerializedName

data class IINInformationDTO(
    @SerializedName("scheme")
    val scheme: String,
    @SerializedName("brand")
    val brand: String,
    @SerializedName("type")
    val type: String,
    @SerializedName("issuer_name")
    val issuerName: String,
    @SerializedName("issuer_code")
    val issuerCode: String,
    @SerializedName("country_code")
    val countryCode: String
)
