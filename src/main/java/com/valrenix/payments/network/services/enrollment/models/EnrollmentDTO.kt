package com.valrenix.payments.network.services.enrollment.models

import com.google.gson.annotations.SerializedName

/**
 * The enrollment block nested in EnrollmentMethodDTO: the session string and the
 * sdk_required_action flag.
 */
data class EnrollmentDTO(
    @SerializedName("session") val session: String,
    @SerializedName("sdk_required_action") val sdkRequiredAction: Boolean
)
