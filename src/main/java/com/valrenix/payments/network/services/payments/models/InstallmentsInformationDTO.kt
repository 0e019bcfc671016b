/*
 * One installment option: a required id and its value as an Int, parcelable so it can travel in a
 * Bundle.
 */
package com.valrenix.payments.network.services.payments.models

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class InstallmentsInformationDTO(
    @SerializedName("id") val id: String,
    @SerializedName("value") val value: Int
) : Parcelable
