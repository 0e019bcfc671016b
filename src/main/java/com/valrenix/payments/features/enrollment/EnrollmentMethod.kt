/*
 * Describes a payment method to enroll; Gson maps its fields to the JSON keys type, card and
 * customer, so renaming a property leaves the wire format unchanged.
 */
package com.valrenix.payments.features.enrollment

import com.google.gson.annotations.SerializedName
import com.valrenix.payments.features.payment.CardData
import com.valrenix.payments.features.payment.Customer

data class EnrollmentMethod(
    @SerializedName("type")
    val type: String,
    @SerializedName("card")
    val card: CardData,
    @SerializedName("customer")
    val customer: Customer? = null
)
