/*
 * Describes the payer sent with a payment: name, email, document, phone and billing address, plus
 * optional device and browser details, mapped to snake_case JSON keys by Gson.
 */
package com.valrenix.payments.network.services.payments.models

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class CustomerPayerDTO(
    @SerializedName(value = "first_name")
    val firstName: String?,
    @SerializedName(value = "last_name")
    val lastName: String?,
    @SerializedName(value = "email")
    val email: String?,
    @SerializedName(value = "document")
    val document: CustomerDocumentDTO?,
    @SerializedName(value = "phone")
    val phone: CustomerPhoneDTO?,
    @SerializedName(value = "billing_address")
    val billingAddress: BillingAddressDTO?,
    @SerializedName(value = "gender")
    val gender: String? = null,
    @SerializedName(value = "device_fingerprint")
    val deviceFingerprint: String? = null,
    @SerializedName(value = "third_party_session_id")
    val thirdPartySessionId: String? = null,
    @SerializedName(value = "browser_info")
    val browserInfo: BrowserInfoDTO? = null,
) : Parcelable
