package com.valrenix.payments.network.services.payments.models

import com.google.gson.annotations.SerializedName

data class InstallmentsInformationDTO(
    @SerializedName("id") val id: String,
    @SerializedName("value") val value: Int
)
