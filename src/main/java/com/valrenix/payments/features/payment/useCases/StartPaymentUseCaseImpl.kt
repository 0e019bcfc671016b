/*
 * Starts a payment by producing a one-time token, or the payment method model when a form still
 * has to be filled, and publishes the outcome on a BehaviorSubject returned from invoke. Control
 * goes from invoke to getPaymentStep, which either creates the token at once from caller-supplied
 * data or first loads the payment information. In the second case validatePaymentInformation
 * chooses between emitting the model and creating the token. Token results pass through
 * onOneTimeTokenCreated, and all steps share the one notifier created in invoke.
 */
package com.valrenix.payments.features.payment.useCases

import io.reactivex.rxjava3.internal.observers.ConsumerSingleObserver

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.subjects.BehaviorSubject

import com.valrenix.payments.base.usesCases.BaseUseCase
import com.valrenix.payments.base.usesCases.ObjectNotifier
import com.valrenix.payments.core.useCases.YunoEventsLogsConfig
import com.valrenix.payments.features.payment.models.CustomerPayer
import com.valrenix.payments.features.payment.models.InstallmentsInformation
import com.valrenix.payments.features.payment.models.OneTimeToken
import com.valrenix.payments.features.payment.models.PaymentCardInformation
import com.valrenix.payments.features.payment.models.PaymentMethodModel
import com.valrenix.payments.features.payment.models.ThreeDSecureSetup
import com.valrenix.payments.features.payment.models.TicketInfo
import com.valrenix.payments.features.payment.models.WalletInformation
import com.valrenix.payments.features.payment.ui.views.PaymentSelected
import com.valrenix.payments.network.services.payments.models.TokenDTO
internal class StartPaymentUseCaseImpl(
    private val createTokenUseCase: CreateOneTimeTokenUseCase,
    private val getPaymentInformationUseCase: GetPaymentInformationUseCase
) : BaseUseCase(), StartPaymentUseCase {

    override fun invoke(
        checkoutSession: String,
        paymentSelected: PaymentSelected,
        customerInformation: CustomerPayer?,
        cardInformation: PaymentCardInformation?,
        issuerId: String?,
        cardCode: String?,
        installment: InstallmentsInformation?,
        wallet: WalletInformation?,
        ticketInfo: TicketInfo?,
        threeDSecureSetup: ThreeDSecureSetup?,
        countryCode: String?,
        language: String?
    ): Observable<ObjectNotifier<Any>> {
        // A new subject is made for each invoke call and is the only channel for results. Because
        // it replays its latest value, a subscriber attached after a fast response still sees it.
        val paymentNotifier = BehaviorSubject.create<ObjectNotifier<Any>>()

        // This registers only the first request; a token request started later from
        // validatePaymentInformation registers its own disposable.
        disposables.add(
            getPaymentStep(
                checkoutSession = checkoutSession,
                paymentSelected = paymentSelected,
                customerInformation = customerInformation,
                cardInformation = cardInformation,
                paymentNotifier = paymentNotifier,
                issuerId = issuerId,
                cardCode = cardCode,
                installment = installment,
                wallet = wallet,
                ticketInfo = ticketInfo,
                threeDSecureSetup = threeDSecureSetup,
                countryCode = countryCode,
                language = language
            )
        )
        // The subject is returned before any request answers. No step here calls onComplete, so
        // subscribers get values but no completion.
        return paymentNotifier
    }

    // Loads the payment information when no payment data was given, else creates the one time token directly
    private fun getPaymentStep(
        checkoutSession: String,
        paymentSelected: PaymentSelected,
        customerInformation: CustomerPayer? = null,
        cardInformation: PaymentCardInformation? = null,
        paymentNotifier: BehaviorSubject<ObjectNotifier<Any>>,
        issuerId: String? = null,
        cardCode: String? = null,
        installment: InstallmentsInformation? = null,
        wallet: WalletInformation? = null,
        ticketInfo: TicketInfo? = null,
        threeDSecureSetup: ThreeDSecureSetup? = null,
        countryCode: String? = null,
        language: String? = null
    ): Disposable {
        // The loading path is taken only when customer, card, issuer and wallet are all null;
        // ticketInfo, threeDSecureSetup and cardCode do not affect the choice. For example, a call
        // with only cardCode = "123" loads payment information, while one with just an issuerId
        // goes straight to token creation.
        return if (customerInformation == null && cardInformation == null && issuerId == null && wallet == null) {
            getTransactionInformation(
                checkoutSession = checkoutSession,
                paymentSelected = paymentSelected,
                paymentNotifier = paymentNotifier,
                cardCode = cardCode,
                installment = installment,
                countryCode = countryCode,
                language = language
            )
        } else {
            // Caller data is forwarded unchanged and no events log config is passed, so the
            // emitted token ends up with a null config.
            createOneTimeToken(
                checkoutSession = checkoutSession,
                paymentSelected = paymentSelected,
                customerInformation = customerInformation,
                cardInformation = cardInformation,
                paymentNotifier = paymentNotifier,
                issuerId = issuerId,
                cardCode = cardCode,
                installment = installment,
                wallet = wallet,
                ticketInfo = ticketInfo,
                threeDSecureSetup = threeDSecureSetup,
                countryCode = countryCode,
                language = language
            )
        }
    }

    // Loads the payment information of the selected payment method and validates it
    private fun getTransactionInformation(
        checkoutSession: String,
        paymentSelected: PaymentSelected,
        paymentNotifier: BehaviorSubject<ObjectNotifier<Any>>,
        cardCode: String?,
        installment: InstallmentsInformation?,
        countryCode: String?,
        language: String?
    ): Disposable {
        val paymentInformationResult = getPaymentInformationUseCase(
            checkoutSessionId = checkoutSession,
            paymentType = paymentSelected.paymentMethodType,
            paymentToken = paymentSelected.vaultedToken
        )
        // ConsumerSingleObserver receives one success or one error. An error carried inside
        // ObjectNotifier arrives through the success callback and is reported by
        // validatePaymentInformation.
        val paymentInformationObserver = ConsumerSingleObserver(Consumer<ObjectNotifier<PaymentMethodModel>> { result ->
                validatePaymentInformation(
                    checkoutSession = checkoutSession,
                    paymentSelected = paymentSelected,
                    result = result,
                    paymentNotifier = paymentNotifier,
                    cardCode = cardCode,
                    installment = installment,
                    countryCode = countryCode,
                    language = language
                )
            },
            // The error is not forwarded to the notifier
            Consumer<Throwable> { Throwable("get_payment_method_by_checkout_session") }
        )
        // Subscribing a SingleObserver returns nothing, so the observer itself, which is also a
        // Disposable, serves as the cancel handle.
        paymentInformationResult.subscribe(paymentInformationObserver)
        return paymentInformationObserver
    }

    // Notifies the payment information when the form is enabled and no card code was given,
    // else creates the one time token without requesting card information
    private fun validatePaymentInformation(
        checkoutSession: String,
        paymentSelected: PaymentSelected,
        result: ObjectNotifier<PaymentMethodModel>,
        paymentNotifier: BehaviorSubject<ObjectNotifier<Any>>,
        cardCode: String?,
        installment: InstallmentsInformation?,
        countryCode: String?,
        language: String?
    ) {
        // Data takes precedence over error. An error is reported only when data is null, and when
        // both are null nothing is emitted.
        result.data?.let { paymentInformation ->
            if (cardCode.isNullOrEmpty() && paymentInformation.formEnable) {
                // The model is emitted and no token is requested only when formEnable is true and
                // cardCode is null or empty. For example, formEnable = true with cardCode = ""
                // emits the model, while cardCode = "123" creates a token.
                paymentNotifier.onNext(ObjectNotifier(data = paymentInformation))
            } else {
                // Card, issuer, wallet, ticket and threeDSecureSetup are cleared here. The
                // customer comes from the loaded information, whose events log config is carried
                // to the emitted token.
                disposables.add(
                    createOneTimeToken(
                        checkoutSession = checkoutSession,
                        paymentSelected = paymentSelected,
                        customerInformation = paymentInformation.customerData,
                        cardInformation = null,
                        paymentNotifier = paymentNotifier,
                        issuerId = null,
                        cardCode = cardCode,
                        installment = installment,
                        wallet = null,
                        ticketInfo = null,
                        threeDSecureSetup = null,
                        countryCode = countryCode,
                        language = language,
                        eventsLogsConfig = paymentInformation.eventsLogsConfig
                    )
                )
            }
        } ?: result.error?.let {
            // The original throwable is replaced by one with a fixed message, so subscribers see
            // the step name rather than the cause.
            paymentNotifier.onNext(
                ObjectNotifier(
                    data = null,
                    error = Throwable("get_payment_method_by_checkout_session")
                )
            )
        }
    }

    // Last step to create the one time token based on paymentSelected information
    private fun createOneTimeToken(
        checkoutSession: String,
        paymentSelected: PaymentSelected,
        customerInformation: CustomerPayer? = null,
        cardInformation: PaymentCardInformation? = null,
        paymentNotifier: BehaviorSubject<ObjectNotifier<Any>>,
        issuerId: String? = null,
        cardCode: String? = null,
        installment: InstallmentsInformation? = null,
        wallet: WalletInformation? = null,
        ticketInfo: TicketInfo? = null,
        threeDSecureSetup: ThreeDSecureSetup? = null,
        countryCode: String? = null,
        language: String? = null,
        eventsLogsConfig: YunoEventsLogsConfig? = null
    ): Disposable {
        // A missing vaulted token is sent as an empty payment id rather than null.
        val createTokenResult = createTokenUseCase(
            checkoutSession = checkoutSession,
            paymentId = paymentSelected.vaultedToken ?: "",
            paymentType = paymentSelected.paymentMethodType,
            customerPayer = customerInformation,
            paymentCardInformation = cardInformation,
            issuerId = issuerId,
            cardCode = cardCode,
            installments = installment,
            wallet = wallet,
            ticketInfo = ticketInfo,
            threeDSecureSetup = threeDSecureSetup,
            countryCode = countryCode,
            language = language
        )
        // The DTO's data and error are repackaged together, so onOneTimeTokenCreated decides
        // between them.
        val createTokenObserver = ConsumerSingleObserver(Consumer<ObjectNotifier<TokenDTO>> { createTokenNotifier ->
                val tokenData = createTokenNotifier.data
                // Only the token string of the DTO is kept; a null DTO gives a null token, leaving
                // the error to decide what is emitted.
                val oneTimeToken = if (tokenData != null) OneTimeToken(tokenData.token) else null
                onOneTimeTokenCreated(
                    result = ObjectNotifier(oneTimeToken, createTokenNotifier.error),
                    paymentNotifier = paymentNotifier,
                    eventsLogsConfig = eventsLogsConfig
                )
            },
            // The error is not forwarded to the notifier
            Consumer<Throwable> { Throwable("create_one_time_token") }
        )
        createTokenResult.subscribe(createTokenObserver)
        // As in the information step, the observer is the only cancel handle, so it is returned
        // for the caller to register.
        return createTokenObserver
    }

    /**
     * Handles the creation of one time token result and notifies the corresponding listeners.
     *
     * @param result The result of the one time token creation.
     * @param paymentNotifier The notifier for the payment result.
     * @param eventsLogsConfig The configuration for event logs.
     */
    private fun onOneTimeTokenCreated(
        result: ObjectNotifier<OneTimeToken>,
        paymentNotifier: BehaviorSubject<ObjectNotifier<Any>>,
        eventsLogsConfig: YunoEventsLogsConfig? = null
    ) {
        // copy sets eventsLogsConfig to the parameter, which is null when the token was created
        // without loading payment information first.
        result.data?.let { oneTimeToken ->
            paymentNotifier.onNext(ObjectNotifier(data = oneTimeToken.copy(
                eventsLogsConfig = eventsLogsConfig
            )))
        } ?: result.error?.let {
            // The cause is replaced by a fixed-message throwable; when neither data nor error is
            // present nothing is emitted.
            paymentNotifier.onNext(ObjectNotifier(data = null, error = Throwable("create_one_time_token")))
        }
    }
}
