/*
 * Carries a required token plus optional vault, card, customer, installment and country data; Gson
 * maps it by JSON key and @Parcelize generates its parcel code.
 */
package com.valrenix.payments.network.services.payments.models

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

/**
 * Only token is non-null and read-only; every other property is a var, so callers can set it after
 * construction.
 */
@Parcelize
data class TokenDTO(
    @SerializedName("token") val token: String,
    @SerializedName("vaulted_token") var vaultedToken: String? = null,
    @SerializedName("vault_on_success") var vaultOnSuccess: Boolean? = null,
    @SerializedName("type") var type: String? = null,
    @SerializedName("card_data") var cardData: CardDataDTO? = null,
    @SerializedName("customer") var customer: CustomerPayerDTO? = null,
    @SerializedName("installment") var installment: InstallmentsInformationDTO? = null,
    @SerializedName("country") var country: String? = null
): Parcelable
