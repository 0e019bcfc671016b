package com.valrenix.payments.features.payment

import com.google.gson.annotations.SerializedName

/**
 * The payment method that a headless token is created for, as the merchant collected it.
 */
data class PaymentMethod(
    @SerializedName("type")
    val type: String,
    @SerializedName("vaulted_token")
    val vaultedToken: String? = null,
    @SerializedName("card")
    val card: CardData? = null,
    @SerializedName("customer")
    val customer: Customer? = null
)
