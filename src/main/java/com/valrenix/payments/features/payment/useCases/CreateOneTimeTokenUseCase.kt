/*
 * Declares how a one-time payment token is requested for a checkout session. Only the session,
 * payment id and payment type must be passed. The payer, card, issuer, installment, wallet,
 * ticket, 3-D Secure, country and language inputs all have null defaults. The outcome arrives as
 * one ObjectNotifier about a TokenDTO.
 */
package com.valrenix.payments.features.payment.useCases

import io.reactivex.rxjava3.core.Single

import com.valrenix.payments.base.usesCases.ObjectNotifier
import com.valrenix.payments.features.payment.models.CustomerPayer
import com.valrenix.payments.features.payment.models.InstallmentsInformation
import com.valrenix.payments.features.payment.models.PaymentCardInformation
import com.valrenix.payments.features.payment.models.ThreeDSecureSetup
import com.valrenix.payments.features.payment.models.TicketInfo
import com.valrenix.payments.features.payment.models.WalletInformation
import com.valrenix.payments.network.services.payments.models.TokenDTO
interface CreateOneTimeTokenUseCase {
    operator fun invoke(
        checkoutSession: String,
        paymentId: String?,
        paymentType: String?,
        issuerId: String? = null,
        customerPayer: CustomerPayer? = null,
        paymentCardInformation: PaymentCardInformation? = null,
        cardCode: String? = null,
        installments: InstallmentsInformation? = null,
        wallet: WalletInformation? = null,
        ticketInfo: TicketInfo? = null,
        threeDSecureSetup: ThreeDSecureSetup? = null,
        countryCode: String? = null,
        language: String? = null
    ): Single<ObjectNotifier<TokenDTO>>
}
