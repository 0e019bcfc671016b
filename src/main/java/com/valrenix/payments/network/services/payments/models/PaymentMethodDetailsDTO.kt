/*
 * Payment method details with an optional wallet. The type is null when the JSON omits it.
 */
package com.valrenix.payments.network.services.payments.models

import com.google.gson.annotations.SerializedName

data class PaymentMethodDetailsDTO(
    @SerializedName("wallet")
    val wallet: WalletDTO?,
    @SerializedName("type")
    val type: String? = null
)
