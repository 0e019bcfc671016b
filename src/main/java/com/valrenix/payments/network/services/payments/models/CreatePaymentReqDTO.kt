/*
 * Wraps a CreatePaymentDTO so Gson serializes it under the payment_method key.
 */
package com.valrenix.payments.network.services.payments.models

import com.google.gson.annotations.SerializedName

data class CreatePaymentReqDTO(
    @SerializedName(value = "payment_method")
    val paymentMethod: CreatePaymentDTO,
)
