/*
 * Browser and device details for a payment. Every field is optional and defaults to null, so a
 * caller fills in only what it has. Screen sizes, colour depth and time difference are typed as
 * strings, while the two enabled flags are booleans. Being Parcelable, it can be passed in a
 * Bundle.
 */
package com.valrenix.payments.network.services.payments.models

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class BrowserInfoDTO(
    @SerializedName("browser_time_difference") val browserTimeDifference: String? = null,
    @SerializedName("color_depth") val colorDepth: String? = null,
    @SerializedName("java_enabled") val javaEnabled: Boolean? = null,
    @SerializedName("screen_width") val screenWidth: String? = null,
    @SerializedName("screen_height") val screenHeight: String? = null,
    @SerializedName("user_agent") val userAgent: String? = null,
    @SerializedName("language") val language: String? = null,
    @SerializedName("javascript_enabled") val javascriptEnabled: Boolean? = null,
    @SerializedName("accept_browser") val acceptBrowser: String? = null,
    @SerializedName("accept_content") val acceptContent: String? = null,
    @SerializedName("accept_header") val acceptHeader: String? = null
) : Parcelable
