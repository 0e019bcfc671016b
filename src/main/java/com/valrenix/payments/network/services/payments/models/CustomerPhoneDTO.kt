/*
 * Holds a payer's phone number and country code as two non-null strings, serialized by Gson under
 * number and country_code.
 */
package com.valrenix.payments.network.services.payments.models

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class CustomerPhoneDTO(
    @SerializedName(value = "number")
    val number: String,
    @SerializedName(value = "country_code")
    val countryCode: String,
) : Parcelable
