/*
 * Card payment input shaped for Gson. @SerializedName maps each property to its snake_case JSON
 * key; for example, expirationMonth maps to expiration_month. Every field of CardData and
 * CardDetail is nullable, so keys missing from the JSON stay null.
 */
package com.valrenix.payments.features.payment

import com.google.gson.annotations.SerializedName

/**
 * A card collected by the merchant: its details, whether to save it and the installment chosen.
 */
data class CardData(
    @SerializedName("save")
    val save: Boolean? = null,
    @SerializedName("detail")
    val detail: CardDetail? = null,
    @SerializedName("installment")
    val installment: Installment? = null
)

data class CardDetail(
    @SerializedName("holder_name")
    val holderName: String? = null,
    @SerializedName("number")
    val number: String? = null,
    @SerializedName("type")
    val type: String? = null,
    @SerializedName("expiration_month")
    val expirationMonth: Int? = null,
    @SerializedName("expiration_year")
    val expirationYear: Int? = null,
    @SerializedName("security_code")
    val securityCode: String? = null
)

/**
 * id and value are non-null in Kotlin, yet Gson can leave them null when the JSON lacks them,
 * because it does not run the constructor.
 */
data class Installment(
    @SerializedName("id")
    val id: String,
    @SerializedName("value")
    val value: Int
)
