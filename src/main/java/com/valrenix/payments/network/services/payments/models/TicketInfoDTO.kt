/*
 * Carries one optional benefit type string, null by default, and is not Parcelable.
 */
package com.valrenix.payments.network.services.payments.models

import com.google.gson.annotations.SerializedName

data class TicketInfoDTO(
    @SerializedName("benefit_type") val benefitType: String? = null,
)
