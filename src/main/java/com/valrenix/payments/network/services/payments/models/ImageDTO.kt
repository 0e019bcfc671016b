package com.valrenix.payments.network.services.payments.models

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * The instructions image of a cash or transfer code.
 */
@Parcelize
data class ImageDTO(
    @SerializedName("value") val value: String?
) : Parcelable
