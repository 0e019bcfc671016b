/*
 * Gson model of a money amount in which every field, value and total included, is a string.
 */
package com.valrenix.payments.network.services.cardIIn.models

import com.google.gson.annotations.SerializedName

data class Amount(
    @SerializedName("currency")
    val currency: String,
    @SerializedName("value")
    val value: String,
    @SerializedName("total_value")
    val totalValue: String
)
