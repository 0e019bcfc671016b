/*
 * Carries an optional 3-D Secure setup id parsed by Gson.
 */
package com.valrenix.payments.network.services.payments.models

import com.google.gson.annotations.SerializedName

data class ThreeDSecureDTO(
    @SerializedName("three_d_secure_setup_id")
    val threeDSecureSetupId: String?
)
