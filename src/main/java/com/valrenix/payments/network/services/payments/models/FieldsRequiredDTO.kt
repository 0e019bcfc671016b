package com.valrenix.payments.network.services.payments.models

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Which customer fields a payment method asks for.
 */
@Parcelize
data class FieldsRequiredDTO(
    @SerializedName("document") val document: Boolean? = null,
    @SerializedName("email") val email: Boolean? = null,
    @SerializedName("first_name") val firstName: Boolean? = null,
    @SerializedName("gender") val gender: Boolean? = null,
    @SerializedName("last_name") val lastName: Boolean? = null,
    @SerializedName("nationality") val nationality: Boolean? = null,
    @SerializedName("security_code") val securityCode: Boolean? = null,
    @SerializedName("phone") val phone: Boolean? = null,
    @SerializedName("installments") val installments: Boolean? = null,
    @SerializedName("billing_address") val billingAddress: Boolean? = null,
    @SerializedName("issuers") val issuers: Boolean? = null,
    @SerializedName("wallet_card_type") val walletCardType: Boolean? = null,
    @SerializedName("benefit_type") val benefitType: Boolean? = null
) : Parcelable
