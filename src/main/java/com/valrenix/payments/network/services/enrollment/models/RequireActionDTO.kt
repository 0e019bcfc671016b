/*
 * Optional action and redirect for a step the enrollment response requires; both default to null,
 * so RequireActionDTO() gives an empty value.
 */
package com.valrenix.payments.network.services.enrollment.models

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.valrenix.payments.network.services.core.models.RedirectDTO
import kotlinx.parcelize.Parcelize

@Parcelize
data class RequireActionDTO(
    @SerializedName("action")
    val action: String? = null,
    @SerializedName("redirect")
    val redirect: RedirectDTO? = null,
) : Parcelable
