package com.valrenix.payments.network.services.payments.models

import com.google.gson.annotations.SerializedName

/**
 * The body that completes a payment: the code the customer typed, or the payment method's details.
 */
data class OtpDTO(
    @SerializedName("otp")
    val otp: String? = null,
    @SerializedName("payment")
    val payment: PaymentMethodDetailsDTO? = null
)
