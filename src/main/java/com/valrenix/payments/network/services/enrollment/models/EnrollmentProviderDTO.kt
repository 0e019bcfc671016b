/*
 * Provider part of an enrollment response, holding a required action string and an optional
 * redirect, both mapped by Gson and Parcelable.
 */
package com.valrenix.payments.network.services.enrollment.models

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.valrenix.payments.network.services.core.models.RedirectDTO
import kotlinx.parcelize.Parcelize

@Parcelize
data class EnrollmentProviderDTO(
    @SerializedName("action")
    val action: String,
    @SerializedName("redirect")
    val redirect: RedirectDTO?,
) : Parcelable
