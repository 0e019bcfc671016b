/*
 * Turns collected payment data into a one-time token and posts the outcome to a SingleLiveEvent as
 * a map. For card checkouts whose fraud parameters list the "CYBERSOURCE_3DS" provider, token
 * creation first waits on a 3DS setup call and, when that setup gives a collect URL and token, on
 * the threeDSecureProfile step. generateOneTimeToken is entered twice on that path: first to
 * decide whether 3DS is needed, then with is3dsCompleted set so the second pass goes straight to
 * the token request. Once a token response arrives, both the fraud-params and 3DS-setup
 * repositories are cleared.
 */
package com.valrenix.payments.features.payment.viewModels

import android.content.Context
import com.valrenix.components.extensions.logTimeDifference
import com.valrenix.components.extensions.mapListProviderFraud
import com.valrenix.components.extensions.threeDSecureProfile
import com.valrenix.payments.base.usesCases.ObjectNotifier
import com.valrenix.payments.base.viewModels.BaseViewModel
import com.valrenix.payments.core.repositories.ParamsRepositoryFraud
import com.valrenix.payments.core.repositories.TreeDSecureSetupRepository
import com.valrenix.payments.core.useCases.GetThreeDSecureSetupUseCase
import com.valrenix.payments.core.useCases.YunoLogReporter
import com.valrenix.payments.core.useCases.YunoPublishBatch
import com.valrenix.payments.features.payment.PAYMENT_TYPE_CARD
import com.valrenix.payments.features.payment.SingleLiveEvent
import com.valrenix.payments.features.payment.TokenCollectedData
import com.valrenix.payments.features.payment.toCustomerPayer
import com.valrenix.payments.features.payment.toInstallmentsInformation
import com.valrenix.payments.features.payment.toPaymentCardInformation
import com.valrenix.payments.features.payment.models.CheckoutModel
import com.valrenix.payments.features.payment.models.CustomerPayer
import com.valrenix.payments.features.payment.models.PaymentCardInformation
import com.valrenix.payments.features.payment.models.ThreeDSecureSetup
import com.valrenix.payments.features.payment.useCases.CreateOneTimeTokenUseCase
import com.valrenix.payments.network.services.core.models.CardInformationThreeDSecureDTO
import com.valrenix.payments.network.services.core.models.CardThreeDSecureDTO
import com.valrenix.payments.network.services.core.models.EventDTO
import com.valrenix.payments.network.services.core.models.EventMetaDataDTO
import com.valrenix.payments.network.services.payments.models.TokenDTO
import com.valrenix.payments.network.services.payments.models.toMap

/**
 * logsReporter and publishBatch are optional; when either is null its logging or batch publishing
 * is skipped.
 */
internal class GenerateTokenViewModel(
    val checkoutModel: CheckoutModel,
    private val threeDSecureSetupRepository: TreeDSecureSetupRepository,
    private val logsReporter: YunoLogReporter? = null,
    private val publishBatch: YunoPublishBatch? = null,
    private val createTokenUseCase: CreateOneTimeTokenUseCase,
    private val paramsRepositoryFraud: ParamsRepositoryFraud,
    private val getThreeDSecureSetupUseCase: GetThreeDSecureSetupUseCase,
    private val language: String,
    private val deviceFingerCyberSource: String,
) : BaseViewModel() {

    /**
     * Always starts with no 3DS setup and is3dsCompleted false, so the 3DS check in
     * generateOneTimeToken decides the path.
     */
    fun initToGenerateOtt(context: Context, observable: SingleLiveEvent<Map<String, Any?>>, data: TokenCollectedData) {
        generateOneTimeToken(context, observable, data)
    }

    /**
     * Copies only number, expiry month and year, and security code from the card information.
     */
    private fun createCardThreeDSecureDTO(paymentCardInformation: PaymentCardInformation): CardThreeDSecureDTO {
        return CardThreeDSecureDTO(
            number = paymentCardInformation.number,
            expirationMonth = paymentCardInformation.expirationMonth,
            expirationYear = paymentCardInformation.expirationYear,
            securityCode = paymentCardInformation.securityCode,
        )
    }

    /**
     * The token request runs when 3DS is not required, when a non-empty setup id is passed, or
     * when is3dsCompleted is true. The flag stops a second pass with a null setup id from starting
     * 3DS setup again.
     */
    private fun generateOneTimeToken(
        context: Context,
        observable: SingleLiveEvent<Map<String, Any?>>,
        data: TokenCollectedData,
        threeDSecureId: ThreeDSecureSetup? = null,
        is3dsCompleted: Boolean = false,
    ) {
        if (need3dsAndSetUpIdIsNull(threeDSecureId).not() || is3dsCompleted) {
            // A null checkout session or vaulted token is sent as an empty string. The device
            // fingerprint is computed only in the branch that builds the payer: on a copy of the
            // converted customer when one exists, otherwise on a new CustomerPayer.
            disposables.add(createTokenUseCase(
                checkoutSession = data.checkoutSession ?: "",
                paymentId = data.paymentMethod.vaultedToken ?: "",
                paymentType = data.paymentMethod.type,
                customerPayer = data.paymentMethod.customer
                    ?.toCustomerPayer()
                    ?.copy(deviceFingerPrint = getFraudDeviceFingerPrint(checkoutModel), thirdPartySessionId = checkoutModel.deviceSessionId)
                    ?: CustomerPayer(deviceFingerPrint = getFraudDeviceFingerPrint(checkoutModel), thirdPartySessionId = checkoutModel.deviceSessionId),
                paymentCardInformation = data.paymentMethod.card?.toPaymentCardInformation(),
                installments = data.paymentMethod.card?.installment?.toInstallmentsInformation(),
                threeDSecureSetup = threeDSecureId,
                countryCode = checkoutModel.countryCode,
                language = language,
            )
                .subscribe(
                    {
                        // The subscription's success result goes to onPaymentFlowNotified, which
                        // posts a value to the observable.
                        onPaymentFlowNotified(it, observable, context)
                    },
                    {
                        // Errors from token creation are ignored
                    },
                ),
            )
        } else {
            // Reached only when 3DS is required and no setup id exists yet. The token request is
            // deferred until the 3DS setup call completes.
            init3dsSecureProfile(data, observable, context)
        }
    }

    /**
     * A "CYBERSOURCE" provider returns the injected fingerprint before the merchant session is
     * checked. Otherwise a missing or empty merchantSessionId gives null. If not, the session id
     * is returned only when mapListProviderFraud accepts the list of provider ids. For example,
     * with providers ["CYBERSOURCE_3DS"] the first loop finds no match, so the result depends on
     * merchantSessionId and that check. A null fraud-params value gives null.
     */
    private fun getFraudDeviceFingerPrint(checkoutSession: CheckoutModel?): String? {
        paramsRepositoryFraud.value?.forEach {
            if (it.providerId == "CYBERSOURCE") {
                return deviceFingerCyberSource
            }
        }
        if (checkoutSession?.merchantSessionId.isNullOrEmpty()) return null
        paramsRepositoryFraud.value?.map { it.providerId }
            ?.apply {
                if (this.mapListProviderFraud()) {
                    return checkoutSession?.merchantSessionId
                }
            }
        return null
    }

    /**
     * onComplete runs for each value the use case emits, and that value is discarded. The call
     * uses the checkout session from checkoutModel, not from the collected data.
     */
    private fun getThreeDSecureSetup(cardInformation: CardInformationThreeDSecureDTO, onComplete: () -> Unit) {
        disposables.add(
            getThreeDSecureSetupUseCase(checkoutModel.checkoutSession, cardInformation)
                .subscribe { _ -> onComplete() },
        )
    }

    /**
     * When a vaulted token is present, the card field is null. Raw card details are sent only for
     * a card with no vaulted token.
     */
    private fun init3dsSecureProfile(tokenData: TokenCollectedData, observable: SingleLiveEvent<Map<String, Any?>>, context: Context) {
        getThreeDSecureSetup(
            cardInformation = CardInformationThreeDSecureDTO(
                vaultedToken = tokenData.paymentMethod.vaultedToken,
                card = if (tokenData.paymentMethod.vaultedToken.isNullOrEmpty()) {
                    tokenData.paymentMethod.card?.toPaymentCardInformation()?.let {
                        createCardThreeDSecureDTO(it)
                    }
                } else null,
            ),
        ) {
            launchThreeDSecureFlow(context, observable, tokenData)
        }
    }

    private fun launchThreeDSecureFlow(
        context: Context,
        observable: SingleLiveEvent<Map<String, Any?>>,
        tokenData: TokenCollectedData,
    ) {
        // Both collectUrl and token must be non-empty to run the profile step. Otherwise the token
        // is requested straight away with no setup id.
        if (!threeDSecureSetupRepository.value?.collectUrl.isNullOrEmpty() &&
            !threeDSecureSetupRepository.value?.token.isNullOrEmpty()
        ) {
            val startTime = System.currentTimeMillis()
            disposables.add(threeDSecureProfile(
                threeDSecureSetupRepository.value?.collectUrl ?: "",
                threeDSecureSetupRepository.value?.token ?: "",
                context,
            ).subscribe {
                // Only a "CANCEL" result is logged, with the time elapsed since startTime. Every
                // result then continues to token creation.
                if (it == "CANCEL") {
                    val timeElapsed = startTime.logTimeDifference()
                    reportErrorLog(timeElapsed = timeElapsed, context = context)
                }
                // The setup id is read from the repository after the profile step, so a missing id
                // produces a token request with a null setup.
                val threeDSecureSetup = threeDSecureSetupRepository.value?.threeDSecureSetupId?.let { setUp ->
                    ThreeDSecureSetup(threeDSecureSetupId = setUp)
                }
                generateOneTimeToken(
                    context = context,
                    observable = observable,
                    data = tokenData,
                    threeDSecureId = threeDSecureSetup,
                    is3dsCompleted = true,
                )
            })
        } else {
            generateOneTimeToken(
                context = context, observable = observable, data = tokenData, threeDSecureId = null, is3dsCompleted = true,
            )
        }
    }

    /**
     * An empty setup id counts as missing, just like null.
     */
    private fun need3dsAndSetUpIdIsNull(threeDSecureId: ThreeDSecureSetup? = null): Boolean =
        needThreeDSecureSetup() && threeDSecureId?.threeDSecureSetupId.isNullOrEmpty()

    /**
     * The check uses the payment method type selected in checkoutModel, not the type in the
     * collected token data.
     */
    private fun needThreeDSecureSetup() = if (checkoutModel.paymentSelected.paymentMethodType == PAYMENT_TYPE_CARD) {
        paramsRepositoryFraud.value?.find {
            it.providerId == "CYBERSOURCE_3DS"
        } != null
    } else {
        false
    }

    private fun onPaymentFlowNotified(data: ObjectNotifier<TokenDTO>, observable: SingleLiveEvent<Map<String, Any?>>, context: Context) {
        // Both repositories are cleared and the batch is published before any value is posted,
        // whatever the response holds.
        paramsRepositoryFraud.clear()
        threeDSecureSetupRepository.clear()
        publishBatch?.publishBatch(context)
        when {
            // Token data takes precedence over an error when both are present. A response with
            // neither posts nothing.
            data.data != null -> {
                observable.postValue(
                    data.data.toMap(),
                )
            }

            data.error != null -> {
                observable.postValue(
                    mapOf(
                        "error" to "INTERNAL_ERROR",
                    ),
                )
            }

            else -> Unit
        }
    }

    /**
     * The elapsed time string is sent as the event's error message.
     */
    private fun reportErrorLog(timeElapsed: String? = null, context: Context) {
        logsReporter?.reportLog(
            event = EventDTO(
                checkoutSession = checkoutModel.checkoutSession,
                metadata = EventMetaDataDTO(country = checkoutModel.countryCode),
                event = "ERROR",
                stepFunction = "get3dsProfile",
                type = "3dsSecureProfile",
                stepLocation = "apiClientPayment",
                errorMessage = timeElapsed,
            ),
            context = context,
        )
    }
}
