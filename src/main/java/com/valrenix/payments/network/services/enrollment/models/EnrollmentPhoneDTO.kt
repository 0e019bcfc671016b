/*
 * Parcelable phone number and country code read by Gson; either one is null when the JSON omits
 * it.
 */
package com.valrenix.payments.network.services.enrollment.models

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class EnrollmentPhoneDTO(
    @SerializedName("number")
    val number: String?,
    @SerializedName("country_code")
    val countryCode: String?,
) : Parcelable
