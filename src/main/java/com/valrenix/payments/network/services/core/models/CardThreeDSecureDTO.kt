/*
 * Card details nested inside the 3-D Secure setup request.
 */
package com.valrenix.payments.network.services.core.models

import com.google.gson.annotations.SerializedName

/**
 * Expiry month and year are sent as JSON numbers and the card number and code as strings, and no
 * field has a default.
 */
data class CardThreeDSecureDTO(
    @SerializedName("number") val number: String?,
    @SerializedName("expiration_month") val expirationMonth: Int?,
    @SerializedName("expiration_year") val expirationYear: Int?,
    @SerializedName("security_code") val securityCode: String?
)
