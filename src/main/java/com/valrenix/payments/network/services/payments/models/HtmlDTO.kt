package com.valrenix.payments.network.services.payments.models

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * The HTML request that a provider's 3DS step asks the SDK to send.
 */
@Parcelize
data class HtmlDTO(
    @SerializedName("body") val body: bodyDTO?,
    @SerializedName("headers") val headers: headersDTO?,
    @SerializedName("method") val method: String?,
    @SerializedName("url") val url: String?
) : Parcelable
