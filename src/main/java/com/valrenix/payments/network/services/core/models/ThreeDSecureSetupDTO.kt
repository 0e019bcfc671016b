/*
 * Carries the setup ID, collect URL, token and provider returned for a 3-D Secure setup. Every
 * field is nullable, so a missing key reads as null.
 */
package com.valrenix.payments.network.services.core.models

import com.google.gson.annotations.SerializedName

data class ThreeDSecureSetupDTO(
    @SerializedName("three_d_secure_setup_id") val threeDSecureSetupId: String?,
    @SerializedName("collect_url") val collectUrl: String?,
    @SerializedName("token") val token: String?,
    @SerializedName("provider_id") val providerId: String?
)
