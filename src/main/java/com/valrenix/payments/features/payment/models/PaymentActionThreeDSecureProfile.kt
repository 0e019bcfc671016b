/*
 * Groups card, payer, installment, wallet, issuer and card-code data; every field defaults to
 * null, so an empty instance is valid.
 */
package com.valrenix.payments.features.payment.models

internal data class PaymentActionThreeDSecureProfile(
    val paymentCardInformation: PaymentCardInformation? = null,
    val customerInformation: CustomerPayer? = null,
    val installment: InstallmentsInformation? = null,
    val walletInformation: WalletInformation? = null,
    val issuerId: String? = null,
    val cardCode: String? = null,
)
