/*
 * Carries a wallet payment's provider checkout details between JSON and Kotlin through Gson,
 * mapping snake_case keys to properties. Every field defaults to null, so a key missing from the
 * JSON leaves that property null, and callers must null-check each one.
 */
package com.valrenix.payments.network.services.payments.models

import com.google.gson.annotations.SerializedName

data class WalletInformationDTO (
    @SerializedName("provider_checkout_response")
    val providerCheckoutResponse: String? = null,
    @SerializedName("provider_flow_id")
    val providerFlowId: String? = null,
    @SerializedName("provider_merchant_transaction_id")
    val providerMerchantTransactionId: String? = null,
    @SerializedName("account_integration_code")
    val accountIntegrationCode: String? = null,
    @SerializedName("integration_type")
    val integrationType: String? = null,
    @SerializedName("card_data")
    val cardDataType: CardDataWalletDTO? = null,
)
