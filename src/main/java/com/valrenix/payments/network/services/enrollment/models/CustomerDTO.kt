/*
 * Gson model of the paying customer in an enrollment request, reusing Phone and Address from the
 * payments models.
 */
package com.valrenix.payments.network.services.enrollment.models

import com.google.gson.annotations.SerializedName
import com.valrenix.payments.network.services.payments.models.Address
import com.valrenix.payments.network.services.payments.models.Phone

/**
 * Phone, gender, device fingerprint and third-party session id default to null, while document,
 * names, email and billing address must be passed, though each may be null.
 */
data class CustomerDTO(

    @SerializedName("document")
    val document: DocumentDTO?,
    @SerializedName("first_name")
    val firstName: String?,
    @SerializedName("last_name")
    val lastName: String?,
    @SerializedName("email")
    val email: String?,
    @SerializedName("phone")
    val phone: Phone? = null,
    @SerializedName("billing_address")
    val billingAddress: Address?,
    @SerializedName("gender")
    val gender: String? = null,
    @SerializedName("device_fingerprint")
    val deviceFingerprint: String? = null,
    @SerializedName("third_party_session_id")
    val thirdPartySessionId: String? = null
)
