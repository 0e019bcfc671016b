package com.valrenix.payments.network.services.enrollment.models

import com.google.gson.annotations.SerializedName

/**
 * A payment method the customer can enroll, as listed for a customer session.
 */
data class EnrollmentMethodDTO(
    @SerializedName("name") val name: String,
    @SerializedName("type") val type: String,
    @SerializedName("category") val category: String,
    @SerializedName("description") val description: String,
    @SerializedName("icon") val icon: String,
    @SerializedName("enrollment") val enrollment: EnrollmentDTO
)
