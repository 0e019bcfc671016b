package com.valrenix.payments.features.payment

import com.google.gson.annotations.SerializedName
import com.valrenix.payments.network.services.payments.models.Address
import com.valrenix.payments.network.services.payments.models.Document
import com.valrenix.payments.network.services.payments.models.Phone

/**
 * The payer collected by the merchant.
 */
data class Customer(
    @SerializedName("first_name")
    val firstName: String? = null,
    @SerializedName("last_name")
    val lastName: String? = null,
    @SerializedName("email")
    val email: String? = null,
    @SerializedName("document")
    val document: Document? = null,
    @SerializedName("phone")
    val phone: Phone? = null,
    @SerializedName("billing_address")
    val billingAddress: Address? = null,
    @SerializedName("gender")
    val gender: String? = null
)
