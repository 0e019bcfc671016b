/*
 * Drives the checkout payment screen by chaining use-case calls whose results feed four
 * BehaviorSubjects that the UI observes on the main thread. At creation, card payments first load
 * the checkout-session configuration; every other method type starts the payment at once.
 * statusView holds the single PaymentViewState: most steps emit a fresh loading state on
 * subscribe, then either copy that state with their result or send failures through validateState.
 * For vaulted cards the stored payment method is fetched, checked for fields to collect, and
 * paired with an optional 3DS setup that later payment calls wait on by polling
 * checkoutModel.is3DsCompleted. Every subscription is added to the base class's disposables.
 */
package com.valrenix.payments.features.payment.viewModels

import io.reactivex.rxjava3.plugins.RxJavaPlugins

import io.reactivex.rxjava3.exceptions.Exceptions
import io.reactivex.rxjava3.internal.functions.Functions

import io.reactivex.rxjava3.internal.observers.ConsumerSingleObserver
import io.reactivex.rxjava3.internal.observers.LambdaObserver

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.valrenix.components.extensions.mapListProviderFraud
import com.valrenix.payments.base.usesCases.ObjectNotifier
import com.valrenix.payments.base.viewModels.BaseViewModel
import com.valrenix.payments.base.viewModels.ErrorModelView
import com.valrenix.payments.core.repositories.ParamsRepositoryFraud
import com.valrenix.payments.core.repositories.TreeDSecureSetupRepository
import com.valrenix.payments.core.useCases.CheckoutSessionConfigUseCase
import com.valrenix.payments.core.useCases.GetInstallmentsInformationUseCase
import com.valrenix.payments.core.useCases.GetSdkSettingsUseCase
import com.valrenix.payments.core.useCases.GetThreeDSecureSetupUseCase
import com.valrenix.payments.core.useCases.UpdateSDKConfigurationUseCase
import com.valrenix.payments.features.payment.PAYMENT_TYPE_CARD
import com.valrenix.payments.features.payment.PAYMENT_TYPE_CLICK_TO_PAY
import com.valrenix.payments.features.payment.PAYMENT_TYPE_GOOGLE_PAY
import com.valrenix.payments.features.payment.models.ActionForm
import com.valrenix.payments.features.payment.models.CheckoutModel
import com.valrenix.payments.features.payment.models.CustomerPayer
import com.valrenix.payments.features.payment.models.InstallmentsInformation
import com.valrenix.payments.features.payment.models.OneTimeToken
import com.valrenix.payments.features.payment.models.PaymentActionEnrolledCard
import com.valrenix.payments.features.payment.models.PaymentActionForm
import com.valrenix.payments.features.payment.models.PaymentCardInformation
import com.valrenix.payments.features.payment.models.PaymentCategory
import com.valrenix.payments.features.payment.models.PaymentMethodModel
import com.valrenix.payments.features.payment.models.PseBankModel
import com.valrenix.payments.features.payment.models.ThreeDSecureSetup
import com.valrenix.payments.features.payment.models.TicketInfo
import com.valrenix.payments.features.payment.models.WalletInformation
import com.valrenix.payments.features.payment.ui.views.CardDeployedInformation
import com.valrenix.payments.features.payment.useCases.GetPaymentInformationUseCase
import com.valrenix.payments.features.payment.useCases.GetPseBanksUseCase
import com.valrenix.payments.features.payment.useCases.StartPaymentUseCase
import com.valrenix.payments.network.services.cardIIn.models.InstallmentsModel
import com.valrenix.payments.network.services.core.models.CardInformationThreeDSecureDTO
import com.valrenix.payments.network.services.core.models.CardThreeDSecureDTO
/**
 * language and deviceFingerCyberSource are plain strings passed through: language goes to every
 * start-payment call, and deviceFingerCyberSource is returned as the device fingerprint when a
 * provider with id "CYBERSOURCE" is stored.
 */
internal class StartCheckoutViewModel(
    internal val checkoutModel: CheckoutModel,
    private val cardDeployedInformation: CardDeployedInformation,
    private val startPaymentUseCase: StartPaymentUseCase,
    private val getPseBanksUseCase: GetPseBanksUseCase,
    private val getPaymentInformationUseCase: GetPaymentInformationUseCase,
    private val checkoutSessionConfigUseCase: CheckoutSessionConfigUseCase,
    private val updateSDKConfigurationUseCase: UpdateSDKConfigurationUseCase,
    private val paramsRepositoryFraud: ParamsRepositoryFraud,
    private val getInstallmentsInformationUseCase: GetInstallmentsInformationUseCase,
    private val getThreeDSecureSetupUseCase: GetThreeDSecureSetupUseCase,
    private val getSdkSettingsUseCase: GetSdkSettingsUseCase,
    private val language: String,
    private val deviceFingerCyberSource: String,
    private val threeDSecureSetupRepository: TreeDSecureSetupRepository
) : BaseViewModel() {
    /**
     * Seeded with a default state so the copy(...) updates built on statusView.value always have a
     * value to start from.
     */
    private val statusView: BehaviorSubject<PaymentViewState> = BehaviorSubject.createDefault(PaymentViewState())
    /**
     * Holds the enrolled-card action with its installments once the installments lookup returns;
     * having no default, it emits nothing until then, and late subscribers get the latest value.
     */
    private val installmentStatus = BehaviorSubject.create<PaymentActionEnrolledCard>()
    /**
     * Emits true only after init has loaded the checkout-session configuration for a card payment.
     */
    private val thirdPartySessionIdStatus = BehaviorSubject.create<Boolean>()
    /**
     * Emits true when the 3DS setup call started by start3DsSetup succeeds.
     */
    private val threeDsStatus = BehaviorSubject.create<Boolean>()

    /**
     * All four public streams deliver on the Android main thread, so the subjects can be fed from
     * whatever thread the use cases emit on.
     */
    internal val onStatusViewChange: Observable<PaymentViewState> = statusView.observeOn(AndroidSchedulers.mainThread())
    internal val onInstallmentStatus: Observable<PaymentActionEnrolledCard> = installmentStatus.observeOn(AndroidSchedulers.mainThread())
    internal val onThirdPartySessionIdChange: Observable<Boolean> = thirdPartySessionIdStatus.observeOn(AndroidSchedulers.mainThread())
    internal val on3DsChange: Observable<Boolean> = threeDsStatus.observeOn(AndroidSchedulers.mainThread())


    /**
     * Card payments need the session configuration first; on success the UI is told through
     * thirdPartySessionIdStatus and the vaulted or non-vaulted split in validateStartPaymentFlow
     * runs. Any other method type starts the payment with no extra data.
     */
    init {
        if (checkoutModel.paymentSelected.paymentMethodType == PaymentCategory.CARD.name) {
            getConfigCheckoutSession {
                thirdPartySessionIdStatus.onNext(true)
                validateStartPaymentFlow()
            }
        } else {
            invokeStartPayment()
        }
    }

    /**
     * Copies only the four raw card fields into the DTO sent for 3DS setup; start3DsSetup uses it
     * only when no vaulted token exists.
     */
    private fun createCardThreeDSecureDTO(paymentCardInformation: PaymentCardInformation): CardThreeDSecureDTO {
        return CardThreeDSecureDTO(
            number = paymentCardInformation.number,
            expirationMonth = paymentCardInformation.expirationMonth,
            expirationYear = paymentCardInformation.expirationYear,
            securityCode = paymentCardInformation.securityCode
        )
    }

    /**
     * Each of the six listed category names maps to a PaymentActionForm carrying the method's
     * display data, required fields and the checkout country; any other category string yields an
     * empty ActionForm.
     */
    private fun createFormAction(paymentTransaction: PaymentMethodModel): ActionForm {
        return when (paymentTransaction.category) {
            PaymentCategory.TICKET.name,
            PaymentCategory.PAYMENT_LINK.name,
            PaymentCategory.WALLET.name,
            PaymentCategory.CARD.name,
            PaymentCategory.BANK_TRANSFER.name, PaymentCategory.BUY_NOW_PAY_LATER.name -> {
                PaymentActionForm(
                    type = paymentTransaction.type,
                    name = paymentTransaction.name,
                    urlImages = paymentTransaction.urlImage,
                    customerData = paymentTransaction.customerData,
                    countryCodeCheckout = checkoutModel.countryCode,
                    requiredFields = paymentTransaction.requiredFields,
                )
            }
            else -> ActionForm()
        }
    }

    /**
     * An empty paymentMethodType is sent as null rather than as an empty string. Stream errors
     * reach validateState as a new Throwable whose message is the label
     * "getConfigCheckoutSession", not the real cause. Only onNext runs onComplete, so a stream
     * that completes without emitting never continues the flow.
     */
    private fun getConfigCheckoutSession(onComplete: () -> Unit) {
        val configCheckoutSession = checkoutSessionConfigUseCase.invoke(
            checkoutSession = checkoutModel.checkoutSession,
            paymentMethodType = checkoutModel.paymentSelected.paymentMethodType.ifEmpty { null }
        )
        val observer = LambdaObserver({ _: ObjectNotifier<*> ->
            onComplete()
        }, {
            validateState(Throwable("getConfigCheckoutSession"))
        }, Functions.EMPTY_ACTION, Functions.emptyConsumer())
        // The try/catch follows RxJava's own subscribe contract: a NullPointerException passes
        // through, fatal errors are rethrown, and anything else is reported to
        // RxJavaPlugins.onError and rethrown wrapped in a NullPointerException with the original
        // as its cause. The other Observable-based calls below repeat this pattern.
        try {
            configCheckoutSession.doOnSubscribe {
                // The loading state is built fresh, not copied, so any earlier actionModel or
                // errorModel is cleared as soon as the call is subscribed.
                statusView.onNext(PaymentViewState(origin = "getConfigCheckoutSession", isLoading = true))
            }.subscribe(observer)
        } catch (e: NullPointerException) {
            throw e
        } catch (e: Throwable) {
            Exceptions.throwIfFatal(e)
            RxJavaPlugins.onError(e)
            val exception = NullPointerException("Actually not, but can't throw other exceptions due to RS")
            exception.initCause(e)
            throw exception
        }
        disposables.add(observer)
    }

    /**
     * Lookup order: any stored provider with id "CYBERSOURCE" makes deviceFingerCyberSource win
     * outright; failing that, a missing or empty merchantSessionId gives null; failing that, the
     * merchant session id is returned only when mapListProviderFraud accepts the list of provider
     * ids. Example: providers ["CYBERSOURCE"] return deviceFingerCyberSource even with no merchant
     * session, and a null provider list returns null.
     */
    private fun getFraudDeviceFingerPrint(checkoutSession: CheckoutModel?): String? {
        paramsRepositoryFraud.value?.let { list ->
            list.forEach {
                if (it.providerId == "CYBERSOURCE") {
                    return deviceFingerCyberSource
                }
            }
        }

        if (checkoutSession?.merchantSessionId.isNullOrEmpty()) {
            return null
        }

        paramsRepositoryFraud.value?.let { internalList ->
            if (internalList.map { it.providerId }.mapListProviderFraud()) {
                return checkoutSession?.merchantSessionId
            }
        }

        return null
    }

    /**
     * These getters return the same main-thread streams as the internal properties above.
     */
    fun getOn3DsChange(): Observable<Boolean> {
        return on3DsChange
    }

    fun getOnInstallmentStatus(): Observable<PaymentActionEnrolledCard> {
        return onInstallmentStatus
    }

    fun getOnStatusViewChange(): Observable<PaymentViewState> {
        return onStatusViewChange
    }

    fun getOnThirdPartySessionIdChange(): Observable<Boolean> {
        return onThirdPartySessionIdChange
    }

    /**
     * The fetched banks are merged into the form passed in here, not into whatever form statusView
     * currently holds.
     */
    private fun getPseBanksList(actionForm: PaymentActionForm) {
        val pseBanks = getPseBanksUseCase.invoke(
            checkoutSession = checkoutModel.checkoutSession
        )
        val observer = LambdaObserver({ notifier: ObjectNotifier<List<PseBankModel>> ->
            onPseBanksNotified(notifier, actionForm)
        }, {
            validateState(Throwable("getPseBanksList"))
        }, Functions.EMPTY_ACTION, Functions.emptyConsumer())
        try {
            pseBanks.doOnSubscribe {
                statusView.onNext(PaymentViewState(origin = "getPseBanksList", isLoading = true))
            }.subscribe(observer)
        } catch (e: NullPointerException) {
            throw e
        } catch (e: Throwable) {
            Exceptions.throwIfFatal(e)
            RxJavaPlugins.onError(e)
            val exception = NullPointerException("Actually not, but can't throw other exceptions due to RS")
            exception.initCause(e)
            throw exception
        }
        disposables.add(observer)
    }

    /**
     * The notifier data is read as a Boolean: true runs onComplete, false does nothing further,
     * and null ends loading and, when an error comes with it, reports the fixed label
     * "get_country_data".
     */
    private fun getSdkConfig(onComplete: () -> Unit) {
        val sdkConfiguration = updateSDKConfigurationUseCase.invoke()
        val observer = LambdaObserver({ notifier: ObjectNotifier<Any> ->
            val isUpdated = notifier.data as Boolean?
            if (isUpdated != null) {
                if (isUpdated) onComplete()
            } else {
                // Copies the current state so an action already on screen is kept while loading
                // ends.
                statusView.onNext(statusView.value!!.copy(isLoading = false, origin = "get_country_data"))
                if (notifier.error != null) {
                    validateState(Throwable("get_country_data"))
                }
            }
        }, {
            validateState(Throwable("get_country_data"))
        }, Functions.EMPTY_ACTION, Functions.emptyConsumer())
        try {
            sdkConfiguration.doOnSubscribe {
                statusView.onNext(PaymentViewState(origin = "get_country_data", isLoading = true))
            }.subscribe(observer)
        } catch (e: NullPointerException) {
            throw e
        } catch (e: Throwable) {
            Exceptions.throwIfFatal(e)
            RxJavaPlugins.onError(e)
            val exception = NullPointerException("Actually not, but can't throw other exceptions due to RS")
            exception.initCause(e)
            throw exception
        }
        disposables.add(observer)
    }

    /**
     * Same Boolean handling as getSdkConfig, except the stopped-loading state is built fresh and
     * the notifier's own error goes to validateState. Stream errors are not handled here:
     * Functions.ON_ERROR_MISSING passes them to RxJavaPlugins.
     */
    private fun getSdkSettings(onComplete: () -> Unit) {
        val sdkSettings = getSdkSettingsUseCase.invoke(checkoutModel.checkoutSession)
        val observer = LambdaObserver({ notifier: ObjectNotifier<Any> ->
            val isLoaded = notifier.data as Boolean?
            if (isLoaded != null) {
                if (isLoaded) onComplete()
            } else {
                statusView.onNext(PaymentViewState(isLoading = false))
                notifier.error?.let {
                    validateState(it)
                }
            }
        }, Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer())
        try {
            sdkSettings.doOnSubscribe {
                statusView.onNext(PaymentViewState(isLoading = true))
            }.subscribe(observer)
        } catch (e: NullPointerException) {
            throw e
        } catch (e: Throwable) {
            Exceptions.throwIfFatal(e)
            RxJavaPlugins.onError(e)
            val exception = NullPointerException("Actually not, but can't throw other exceptions due to RS")
            exception.initCause(e)
            throw exception
        }
        disposables.add(observer)
    }

    /**
     * Any onNext counts as success and runs onComplete whatever the notifier holds; stream errors
     * report "get_3ds_setup".
     */
    private fun getThreeDSecureSetup(cardInformationThreeDSecureDTO: CardInformationThreeDSecureDTO, onComplete: () -> Unit) {
        val threeDSecureSetup = getThreeDSecureSetupUseCase.invoke(checkoutModel.checkoutSession, cardInformationThreeDSecureDTO)
        val observer = LambdaObserver({ _: ObjectNotifier<*> ->
            onComplete()
        }, {
            validateState(Throwable("get_3ds_setup"))
        }, Functions.EMPTY_ACTION, Functions.emptyConsumer())
        try {
            threeDSecureSetup.doOnSubscribe {
                statusView.onNext(PaymentViewState(origin = "get_3ds_setup", isLoading = true))
            }.subscribe(observer)
        } catch (e: NullPointerException) {
            throw e
        } catch (e: Throwable) {
            Exceptions.throwIfFatal(e)
            RxJavaPlugins.onError(e)
            val exception = NullPointerException("Actually not, but can't throw other exceptions due to RS")
            exception.initCause(e)
            throw exception
        }
        disposables.add(observer)
    }

    /**
     * With no extra field to collect, the payment starts without user input, but only once
     * waitFor3Ds lets it through, and it sends the 3DS setup id if the repository holds one.
     */
    private fun handlePaymentMethodEnrolled(paymentMethod: PaymentMethodModel) {
        if (hasRequiredFields(paymentMethod)) {
            showEnrolledCardForm(paymentMethod)
        } else {
            waitFor3Ds {
                invokeStartPayment(
                    customer = createCustomerPayer(),
                    threeDSecureId = threeDSecureSetupRepository.value?.threeDSecureSetupId?.let { setupId ->
                        ThreeDSecureSetup(threeDSecureSetupId = setupId)
                    },
                )
            }
        }
    }

    /**
     * Installments count as a required field only for non-debit cards, see validateInstallments.
     */
    private fun hasRequiredFields(paymentMethod: PaymentMethodModel): Boolean {
        return paymentMethod.getNeedCvv() || paymentMethod.getNeedDocument() || validateInstallments(paymentMethod) || paymentMethod.getNeedPhone()
    }

    /**
     * Every argument defaults to null so each caller passes only what its form collected.
     */
    private fun invokeStartPayment(
        customer: CustomerPayer? = null,
        card: PaymentCardInformation? = null,
        issuerId: String? = null,
        cardCode: String? = null,
        installments: InstallmentsInformation? = null,
        walletInformation: WalletInformation? = null,
        threeDSecureId: ThreeDSecureSetup? = null,
        ticketInfo: TicketInfo? = null
    ) {
        // For a card-deployed form the customer, card and installments come from
        // cardDeployedInformation and the matching arguments are ignored; issuerId, cardCode,
        // wallet, ticket and 3DS values still come from the arguments.
        val customerInformation = if (checkoutModel.paymentSelected.isCardDeployedForm) {
            cardDeployedInformation.customerPayer
        } else {
            customer
        }
        val cardInformation = if (checkoutModel.paymentSelected.isCardDeployedForm) {
            cardDeployedInformation.paymentCardInformation
        } else {
            card
        }
        val installmentsInformation = if (checkoutModel.paymentSelected.isCardDeployedForm) {
            cardDeployedInformation.installmentsInformation
        } else {
            installments
        }

        val startPayment = startPaymentUseCase.invoke(
            checkoutSession = checkoutModel.checkoutSession,
            paymentSelected = checkoutModel.paymentSelected,
            customerInformation = customerInformation?.copy(
                thirdPartySessionId = checkoutModel.deviceSessionId
            ),
            cardInformation = cardInformation,
            issuerId = issuerId,
            cardCode = cardCode,
            installment = installmentsInformation,
            wallet = walletInformation,
            ticketInfo =  ticketInfo,
            threeDSecureSetup = threeDSecureId,
            countryCode = checkoutModel.countryCode,
            language = language
        )
        // The result is routed by its data type in onPaymentFlowNotified.
        val observer = LambdaObserver({ notifier: ObjectNotifier<*> ->
            onPaymentFlowNotified(notifier)
        }, {
            validateState(Throwable("startPaymentUseCase"))
        }, Functions.EMPTY_ACTION, Functions.emptyConsumer())
        try {
            startPayment.doOnSubscribe {
                statusView.onNext(PaymentViewState(origin = "startPaymentUseCase", isLoading = true))
            }.subscribe(observer)
        } catch (e: NullPointerException) {
            throw e
        } catch (e: Throwable) {
            Exceptions.throwIfFatal(e)
            RxJavaPlugins.onError(e)
            val exception = NullPointerException("Actually not, but can't throw other exceptions due to RS")
            exception.initCause(e)
            throw exception
        }
        disposables.add(observer)
    }

    /**
     * Only Google Pay reloads the session configuration before its one-time token is handed to the
     * UI.
     */
    private fun needCheckoutByPayment(checkoutModel: CheckoutModel): Boolean {
        return checkoutModel.paymentSelected.paymentMethodType == PAYMENT_TYPE_GOOGLE_PAY
    }

    /**
     * Null data ends loading and reports the notifier's own error if there is one; a OneTimeToken
     * becomes the action shown to the UI; a PaymentMethodModel means more input is needed and
     * opens a form. Data of any other type is ignored and leaves the loading state as it was.
     */
    private fun onPaymentFlowNotified(data: ObjectNotifier<*>) {
        when (val notification = data.data) {
            null -> {
                statusView.onNext(statusView.value!!.copy(isLoading = false, origin = "startPaymentUseCase"))
                data.error?.let {
                    validateState(it)
                }
            }
            is OneTimeToken -> {
                if (needCheckoutByPayment(getCheckoutModel())){
                    getConfigCheckoutSession {
                        returnActionByCode(notification)
                    }
                } else {
                    returnActionByCode(notification)
                }
            }
            is PaymentMethodModel -> {
                showCustomerForm(notification)
            }
        }
    }

    /**
     * Loading ends first, so when banks are null and no error is set the state just stops loading
     * and keeps its old action.
     */
    private fun onPseBanksNotified(data: ObjectNotifier<List<PseBankModel>>, action: PaymentActionForm) {
        statusView.onNext(statusView.value!!.copy(isLoading = false, origin = "getPseBanksList"))
        val pseBanks = data.data
        when {
            pseBanks != null -> {
                // The banks are set as pseBanks on a copy of the form that was passed to
                // getPseBanks.
                statusView.onNext(statusView.value!!.copy(actionModel = action.copy(pseBanks = pseBanks), isLoading = false, origin = "getPseBanksList"))
            }

            data.error != null -> {
                validateState(Throwable("getPseBanksList"))
            }

        }
    }

    /**
     * A fresh state replaces the whole current one, dropping any earlier error or form, and
     * carries the token's event-log configuration.
     */
    private fun returnActionByCode(token: OneTimeToken) {
        statusView.onNext(
            PaymentViewState(
                actionModel = token,
                eventsLogsConfig = token.eventsLogsConfig
            )
        )
    }

    /**
     * Card forms need the SDK configuration, click-to-pay needs the SDK settings, and any other
     * type loads the session configuration and then the SDK configuration in sequence; each path
     * ends by showing the form through updateStatusView.
     */
    private fun showCustomerForm(paymentTransactions: PaymentMethodModel) {
        when (paymentTransactions.type) {
            PAYMENT_TYPE_CARD -> {
                getSdkConfig {
                    updateStatusView(paymentTransactions)
                }
            }
            PAYMENT_TYPE_CLICK_TO_PAY -> {
                getSdkSettings {
                    updateStatusView(paymentTransactions)
                }
            }
            else -> {
                getConfigCheckoutSession {
                    getSdkConfig {
                        updateStatusView(paymentTransactions)
                    }
                }
            }
        }
    }

    /**
     * The enrolled-card state is built fresh once SDK configuration loads; a missing iin, issuer
     * name or issuer code becomes an empty string, while brand, type, last digits and holder name
     * stay null.
     */
    private fun showEnrolledCardForm(paymentMethodModel: PaymentMethodModel) {
        getSdkConfig {
            statusView.onNext(PaymentViewState(
                origin = "startPaymentUseCase - showEnrolledCardForm",
                actionModel = PaymentActionEnrolledCard(
                    brand = paymentMethodModel.cardData?.brand,
                    iin = paymentMethodModel.cardData?.iin ?: "",
                    type = paymentMethodModel.cardData?.type,
                    issuerName = paymentMethodModel.cardData?.issuerName ?: "",
                    issuerCode = paymentMethodModel.cardData?.issuerCode ?: "",
                    lastFourthDigits = paymentMethodModel.cardData?.lastFourthDigits,
                    holderName = paymentMethodModel.cardData?.name,
                    countryCodeCheckout = getCheckoutModel().countryCode,
                    requiredFields = paymentMethodModel.requiredFields,
                    customerData = paymentMethodModel.customerData,
                ),
                eventsLogsConfig = paymentMethodModel.eventsLogsConfig,
                isLoading = false
            ))
        }

    }

    /**
     * Only the first provider with id "CYBERSOURCE_3DS" starts a setup, and the return then leaves
     * the method, so is3DsCompleted is not set in that case; threeDsStatus emits true when the
     * setup call succeeds. A non-empty vaulted token is sent instead of card data, and card data
     * is sent only when there is no token and a card was given. With no such provider, or no
     * provider list, the flag is set at once and waitFor3Ds passes on its first check.
     */
    private fun start3DsSetup(paymentCardInformation: PaymentCardInformation? = null) {
        paramsRepositoryFraud.value?.let { list ->
            list.forEach {
                if (it.providerId == "CYBERSOURCE_3DS") {
                    return getThreeDSecureSetup(
                        CardInformationThreeDSecureDTO(
                            vaultedToken = checkoutModel.paymentSelected.vaultedToken?.ifEmpty { null },
                            card = if (checkoutModel.paymentSelected.vaultedToken.isNullOrEmpty() && paymentCardInformation != null)
                                createCardThreeDSecureDTO(paymentCardInformation)
                            else null
                        )
                    ) {
                        threeDsStatus.onNext(true)
                    }
                }
            }
        }
        checkoutModel.is3DsCompleted = true
    }

    /**
     * True only when installments are required and the card type is known and does not contain
     * "DEBIT": type "CREDIT" gives true, "DEBIT" or "PREPAID DEBIT" gives false, and a null type
     * gives false.
     */
    private fun validateInstallments(paymentMethod: PaymentMethodModel): Boolean {
        val  fieldsRequired = paymentMethod.requiredFields
        return fieldsRequired?.installments == true
                && paymentMethod.cardData?.type?.let { type -> !type.contains("DEBIT") } == true
    }

    /**
     * Vaulted-token path: 3DS setup starts first without card data, then the stored payment method
     * is fetched and checked for required fields.
     */
    private fun validatePaymentInformation() {
        start3DsSetup()
        val paymentInformation = getPaymentInformationUseCase.invoke(
            checkoutSessionId = checkoutModel.checkoutSession,
            paymentType = checkoutModel.paymentSelected.paymentMethodType,
            paymentToken = checkoutModel.paymentSelected.vaultedToken,
        )
        // A ConsumerSingleObserver is used because this use case yields a single result rather
        // than a stream.
        val observer = ConsumerSingleObserver({ notifier: ObjectNotifier<PaymentMethodModel> ->
            validateRequiredFields(notifier)
        }, {
            validateState(Throwable("get_payment_method_by_checkout_session"))
        })
        try {
            paymentInformation.doOnSubscribe {
                statusView.onNext(PaymentViewState(origin = "get_payment_method_by_checkout_session", isLoading = true))
            }.subscribe(observer)
        } catch (e: NullPointerException) {
            throw e
        } catch (e: Throwable) {
            // Unlike the Observable-based calls, this wrapper does not report to RxJavaPlugins
            // before rethrowing.
            Exceptions.throwIfFatal(e)
            val exception = NullPointerException("subscribeActual failed")
            exception.initCause(e)
            throw exception
        }
        disposables.add(observer)
    }

    /**
     * Null data reports the fixed label only when an error is present; otherwise nothing happens
     * and loading stays on. Data of any other type is ignored too.
     */
    private fun validateRequiredFields(data: ObjectNotifier<*>) {
        val dataNotification = data.data
        when {
            dataNotification == null -> {
                if (data.error != null) {
                    validateState(Throwable("get_payment_method_by_checkout_session"))
                }
            }
            dataNotification is PaymentMethodModel -> {
                handlePaymentMethodEnrolled(dataNotification)
            }
        }
    }

    /**
     * A missing or empty vaulted token means a new payment that starts directly; a token means an
     * enrolled card whose stored method must be fetched first.
     */
    private fun validateStartPaymentFlow() {
        if (checkoutModel.paymentSelected.vaultedToken.isNullOrEmpty()) {
            invokeStartPayment()
        } else {
            validatePaymentInformation()
        }
    }

    /**
     * statusView was seeded and is never completed in this class, so its value is present. All
     * other state fields are kept, and the fraud parameter repository is cleared on every error
     * reported here.
     */
    private fun validateState(error: Throwable) {
        val statusValue = statusView.value!!
        statusView.onNext(
            statusValue.copy(
                isLoading = false,
                errorModel = ErrorModelView(errorMessage = error.message)
            )
        )
        clearFraudParamRepository()
    }

    /**
     * Polls the flag on the main looper every 50 ms, keeping the counter in an array so the
     * runnable can increment it. The first check runs after 50 ms; once the count passes 120 the
     * flow continues even if 3DS is unfinished, so the wait ends by the 121st check, about 6 s.
     */
    private fun waitFor3Ds(onContinue: () -> Unit) {
        // The loading state is fresh, clearing any form or error shown before.
        statusView.onNext(PaymentViewState(isLoading = true))

        val retries = intArrayOf(0)
        val handler = Handler(Looper.getMainLooper())
        val retriesMax = 120 // 6 seconds
        val recheckDelay: Long = 50
        val runnable = object : Runnable {
            override fun run() {
                retries[0]++
                if (retries[0] > retriesMax) {
                    onContinue()
                } else if (getCheckoutModel().is3DsCompleted) {
                    onContinue()
                } else {
                    handler.postDelayed(this, recheckDelay)
                }
            }
        }

        handler.postDelayed(runnable, recheckDelay)
    }

    /**
     * Called from validateState on every reported error and also open to outside callers.
     */
    fun clearFraudParamRepository() {
        paramsRepositoryFraud.clear()
    }

    /**
     * Continues an enrolled-card payment from the form. The context only decides whether a
     * fingerprint is computed: with a null context deviceFingerPrint is null. A null customer
     * becomes a new CustomerPayer holding just the fingerprint.
     */
    fun continueEnrolledCardPayment(
        paymentCardInformation: PaymentCardInformation? = null,
        customerInformation: CustomerPayer? = null,
        installment: InstallmentsInformation? = null,
        context: Context? = null
    ) {
        // When 3DS has already finished, the payment starts at once; otherwise the same call runs
        // after waitFor3Ds. The setup id is read inside the deferred lambda, so the wait path uses
        // the value present when the wait ends.
        if (checkoutModel.is3DsCompleted) {
            invokeStartPayment(
                customer = customerInformation?.copy(
                    deviceFingerPrint = context?.let {
                        getFraudDeviceFingerPrint(
                            getCheckoutModel()
                        )
                    }
                ) ?: CustomerPayer(
                    deviceFingerPrint = context?.let {
                        getFraudDeviceFingerPrint(
                            getCheckoutModel()
                        )
                    }
                ),
                card = paymentCardInformation,
                installments = installment,
                threeDSecureId = threeDSecureSetupRepository.value?.threeDSecureSetupId?.let { setupId ->
                    ThreeDSecureSetup(threeDSecureSetupId = setupId)
                }
            )
        } else {
            waitFor3Ds {
                invokeStartPayment(
                    customer = customerInformation?.copy(
                        deviceFingerPrint = context?.let {
                            getFraudDeviceFingerPrint(
                                getCheckoutModel()
                            )
                        }
                    )  ?: CustomerPayer(
                        deviceFingerPrint = context?.let {
                            getFraudDeviceFingerPrint(
                                getCheckoutModel()
                            )
                        }
                    ),
                    card = paymentCardInformation,
                    installments = installment,
                    threeDSecureId = threeDSecureSetupRepository.value?.threeDSecureSetupId?.let { setupId ->
                        ThreeDSecureSetup(threeDSecureSetupId = setupId)
                    }
                )
            }
        }
    }

    /**
     * Builds a payer holding only the fraud fingerprint, used for enrolled cards that need no
     * extra input.
     */
    internal fun createCustomerPayer(): CustomerPayer {
        return CustomerPayer(
            deviceFingerPrint = getFraudDeviceFingerPrint(checkoutModel)
        )
    }

    fun getCheckoutModel(): CheckoutModel {
        return checkoutModel
    }

    /**
     * Null card fields are sent as empty strings. On success loading ends on statusView and the
     * enrolled-card action, with its installments, goes out on installmentStatus; stream errors go
     * to RxJavaPlugins through ON_ERROR_MISSING.
     */
    internal fun getInstallmentsInformationService(actionModel: PaymentActionEnrolledCard) {
        val installments = getInstallmentsInformationUseCase.invoke(
            iin = actionModel.iin ?: "",
            checkoutSessionId = checkoutModel.checkoutSession,
            type = actionModel.type ?: "",
            issuerName = actionModel.issuerName ?: "",
            issuerCode = actionModel.issuerCode ?: ""
        )
        val observer = ConsumerSingleObserver({ data: ObjectNotifier<InstallmentsModel> ->
            statusView.onNext(statusView.value!!.copy(isLoading = false, origin = "getInstallmentsInformationService"))
            installmentStatus.onNext(actionModel.copy(installments = data.data))
        }, Functions.ON_ERROR_MISSING)
        try {
            installments.doOnSubscribe {
                statusView.onNext(PaymentViewState(origin = "getInstallmentsInformationService", isLoading = true))
            }.subscribe(observer)
        } catch (e: NullPointerException) {
            throw e
        } catch (e: Throwable) {
            Exceptions.throwIfFatal(e)
            val exception = NullPointerException("subscribeActual failed")
            exception.initCause(e)
            throw exception
        }
        disposables.add(observer)
    }

    fun getPseBanks(actionForm: PaymentActionForm) {
        getPseBanksList(actionForm)
    }

    /**
     * Retries from the vaulted or non-vaulted split, skipping the session-configuration step that
     * init runs for cards.
     */
    fun onTryAgainAction() {
        validateStartPaymentFlow()
    }

    /**
     * start3DsSetup runs first so that, with no 3DS provider, is3DsCompleted is already true and
     * the payment starts immediately; with a provider, the payment waits in waitFor3Ds.
     */
    fun updateCardInformation(
        paymentCardInformation: PaymentCardInformation,
        customerInformation: CustomerPayer? = null,
        installment: InstallmentsInformation? = null,
        walletInformation: WalletInformation? = null
    ) {
        start3DsSetup(paymentCardInformation)

        if (checkoutModel.is3DsCompleted) {
            invokeStartPayment(
                customer = customerInformation,
                card = paymentCardInformation,
                threeDSecureId = threeDSecureSetupRepository.value?.threeDSecureSetupId?.let { setupId ->
                    ThreeDSecureSetup(threeDSecureSetupId = setupId)
                },
                installments = installment,
                walletInformation = walletInformation
            )
        } else {
            waitFor3Ds {
                invokeStartPayment(
                    customer = customerInformation,
                    card = paymentCardInformation,
                    threeDSecureId = threeDSecureSetupRepository.value?.threeDSecureSetupId?.let { setupId ->
                        ThreeDSecureSetup(threeDSecureSetupId = setupId)
                    },
                    installments = installment,
                    walletInformation = walletInformation
                )
            }
        }
    }

    /**
     * Payer-only updates start the payment directly, without waiting on 3DS.
     */
    fun updatePayerInformation(
        issuerId: String?,
        customerInformation: CustomerPayer?,
        walletInformation: WalletInformation? = null,
        ticketInfo: TicketInfo? = null
    ) {
        invokeStartPayment(
            issuerId = issuerId,
            customer = customerInformation,
            walletInformation = walletInformation,
            ticketInfo = ticketInfo
        )
    }

    /**
     * Copies the current state so the form replaces only the action, log configuration, origin and
     * loading flag, keeping every other field.
     */
    private fun updateStatusView(paymentTransactions: PaymentMethodModel) {
        statusView.onNext(
            statusView.value!!.copy(
                origin = "startPaymentUseCase - showCustomerForm",
                actionModel = createFormAction(paymentTransactions),
                eventsLogsConfig = paymentTransactions.eventsLogsConfig,
                isLoading = false
            )
        )
    }
}
