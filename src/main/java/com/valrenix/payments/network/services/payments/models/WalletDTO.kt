/*
 * Holds wallet payment fields (token, protocol version, card data, raw provider response, merchant
 * id), each optional and mapped to its JSON key by Gson.
 */
package com.valrenix.payments.network.services.payments.models

import com.google.gson.annotations.SerializedName

data class WalletDTO(
    @SerializedName("token") val token: String? = null,
    @SerializedName("protocol_version") val protocolVersion: String? = null,
    @SerializedName("card_data") val cardData: CardDataDTO? = null,
    @SerializedName("provider_raw_response") val providerRawResponse: String? = null,
    @SerializedName("merchant_id") val merchantId: String? = null
)
