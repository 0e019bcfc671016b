/*
 * Parsed response of the checkout session config endpoint.
 */
package com.valrenix.payments.network.services.core.models

import com.google.gson.annotations.SerializedName

/**
 * Gson fills fields by reflection, so a key missing from the JSON leaves a list null despite its
 * non-null type.
 */
data class CheckoutSessionConfigDTO(
    @SerializedName("fraud_screening") val fraudScreening: List<PaymentDTO>,
    @SerializedName("payment") val payment: List<PaymentDTO>,
    @SerializedName("three_d_secure") val threeDSecure: List<PaymentDTO>
)
