/*
 * Gson maps the installment, rate and amount JSON keys onto one installment option, where rate and
 * amount may be null.
 */
package com.valrenix.payments.network.services.cardIIn.models

import com.google.gson.annotations.SerializedName

data class Installment(
    @SerializedName("installment")
    val installment: String,

    @SerializedName("rate")
    val rate: String?,

    @SerializedName("amount")
    val amount: Amount?
)
