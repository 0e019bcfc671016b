/*
 * Request body for creating a payment, serialized by Gson under the shown keys; it is not
 * Parcelable. Only vaultedToken, type and customer must be passed; every other field defaults to
 * null, and Gson by default leaves null fields out of its output.
 */
package com.valrenix.payments.network.services.payments.models

import com.google.gson.annotations.SerializedName

data class CreatePaymentDTO(
    @SerializedName("vaulted_token")
    val vaultedToken: String?,

    @SerializedName("vault_on_success")
    val vaultOnSuccess: Boolean? = null,

    @SerializedName("type")
    val type: String,

    @SerializedName("issuer_id")
    val issuer_id: String? = null,

    @SerializedName("card")
    val card: CardInformationDTO? = null,

    @SerializedName("customer")
    val customer: CustomerPayerDTO?,

    @SerializedName("security_code")
    val securityCode: String? = null,

    @SerializedName("installment")
    val installment: InstallmentsInformationDTO? = null,

    @SerializedName("wallet")
    val wallet: WalletInformationDTO? = null,

    @SerializedName("ticket")
    val ticket: TicketInfoDTO? = null,

    @SerializedName("three_d_secure")
    val threeDSecure: ThreeDSecureDTO? = null
)
