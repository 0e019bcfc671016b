/*
 * Gson maps a JSON phone object with string fields "number" and "country_code" onto this class.
 */
package com.valrenix.payments.network.services.payments.models

import com.google.gson.annotations.SerializedName

data class Phone(
    @SerializedName("number")
    val number: String,
    @SerializedName("country_code")
    val countryCode: String
)
