/*
 * Holds the session strings and payment method gathered for a token, with Gson mapping fields to
 * snake_case keys.
 */
package com.valrenix.payments.features.payment

import com.google.gson.annotations.SerializedName

data class TokenCollectedData(
    @SerializedName("checkout_session")
    val checkoutSession: String? = null,

    @SerializedName("customer_session")
    val customerSession: String? = null,

    @SerializedName("payment_method")
    val paymentMethod: PaymentMethod
)
