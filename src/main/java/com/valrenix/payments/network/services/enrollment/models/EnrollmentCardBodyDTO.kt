/*
 * Request body for the enroll call; only customer, sent as customer_payer, must be passed, while
 * card and wallet default to null.
 */
package com.valrenix.payments.network.services.enrollment.models

import com.google.gson.annotations.SerializedName
import com.valrenix.payments.network.services.payments.models.WalletInformationDTO

data class EnrollmentCardBodyDTO(
    @SerializedName("card")
    val card: CardDTO? = null,
    @SerializedName("customer_payer")
    val customer: CustomerDTO,
    @SerializedName("wallet")
    val wallet: WalletInformationDTO? = null
)
