/*
 * Gson reads the JSON "installments" array into installment and the "id" key into code.
 */
package com.valrenix.payments.network.services.cardIIn.models

import com.google.gson.annotations.SerializedName

data class InstallmentsDTO (
    @SerializedName("installments")
    val installment: List<Installment>,

    @SerializedName("id")
    val code: String?
)
