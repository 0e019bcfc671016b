/*
 * Declares the entry point that starts a payment for a checkout session. The returned stream
 * reports, wrapped in ObjectNotifier, either the loaded payment method information, a one-time
 * token, or an error.
 */
package com.valrenix.payments.features.payment.useCases

import io.reactivex.rxjava3.core.Observable

import com.valrenix.payments.base.usesCases.ObjectNotifier
import com.valrenix.payments.features.payment.models.CustomerPayer
import com.valrenix.payments.features.payment.models.InstallmentsInformation
import com.valrenix.payments.features.payment.models.PaymentCardInformation
import com.valrenix.payments.features.payment.models.ThreeDSecureSetup
import com.valrenix.payments.features.payment.models.TicketInfo
import com.valrenix.payments.features.payment.models.WalletInformation
import com.valrenix.payments.features.payment.ui.views.PaymentSelected
internal interface StartPaymentUseCase {
    /**
     * Every argument after paymentSelected defaults to null, so callers pass only what they
     * collected. The implementation loads payment information itself when customer, card, issuer
     * and wallet are all absent.
     */
    operator fun invoke(
        checkoutSession: String,
        paymentSelected: PaymentSelected,
        customerInformation: CustomerPayer? = null,
        cardInformation: PaymentCardInformation? = null,
        issuerId: String? = null,
        cardCode: String? = null,
        installment: InstallmentsInformation? = null,
        wallet: WalletInformation? = null,
        ticketInfo: TicketInfo? = null,
        threeDSecureSetup: ThreeDSecureSetup? = null,
        countryCode: String? = null,
        language: String? = null
    ): Observable<ObjectNotifier<Any>>
}
