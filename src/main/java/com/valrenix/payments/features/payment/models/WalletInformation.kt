/*
 * Groups optional wallet provider fields and card data; every field defaults to null, so callers
 * pass any subset.
 */
package com.valrenix.payments.features.payment.models

data class WalletInformation(
    val providerCheckoutResponse: String? = null,
    val providerFlowId: String? = null,
    val providerMerchantTransactionId: String? = null,
    val accountIntegrationCode: String? = null,
    val integrationType: String? = null,
    val cardData: CardData? = null
)
