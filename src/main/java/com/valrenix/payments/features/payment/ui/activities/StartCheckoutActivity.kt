/*
 * Runs a checkout inside one activity whose only content is a full-screen LinearLayout, emptied
 * and refilled as the view model emits states. On each resume it subscribes to four view-model
 * streams. Status changes choose a screen by action type, installment results choose between CVV,
 * installment or direct continuation, and two boolean flags trigger device-id collection and 3DS
 * profiling. Screens pass collected data back to view-model methods. The flow ends with a one-time
 * token under RESULT_OK, or with a PAYMENT_STATE string under another code, after clearing fraud
 * and 3DS state and publishing batched events.
 */
package com.valrenix.payments.features.payment.ui.activities

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.LinearLayout
import com.valrenix.components.extensions.getYunoOpenPayDeviceID
import com.valrenix.components.extensions.logTimeDifference
import com.valrenix.components.extensions.mpCollectDeviceId
import com.valrenix.components.extensions.orFalse
import com.valrenix.components.extensions.threeDSecureProfile
import com.valrenix.payments.R
import com.valrenix.payments.core.Yuno
import com.valrenix.payments.core.repositories.ParamsRepositoryPayment
import com.valrenix.payments.core.repositories.TreeDSecureSetupRepository
import com.valrenix.payments.core.useCases.EventsType
import com.valrenix.payments.di.getInjector
import com.valrenix.payments.features.base.ui.activities.BaseActivity
import com.valrenix.payments.features.base.ui.screens.CardFormType
import com.valrenix.payments.features.base.ui.views.MessageNotificationView
import com.valrenix.payments.features.base.ui.views.NotificationViewState
import com.valrenix.payments.features.payment.PAYMENT_TYPE_CLICK_TO_PAY
import com.valrenix.payments.features.payment.PAYMENT_TYPE_PSE
import com.valrenix.payments.features.payment.models.OneTimeToken
import com.valrenix.payments.features.payment.models.PaymentActionEnrolledCard
import com.valrenix.payments.features.payment.models.PaymentActionForm
import com.valrenix.payments.features.payment.models.PaymentCategory
import com.valrenix.payments.features.payment.models.PaymentStates
import com.valrenix.payments.features.payment.ui.screens.ClickToPayWebView
import com.valrenix.payments.features.payment.ui.screens.DynamicCardFormScreen
import com.valrenix.payments.features.payment.ui.screens.DynamicPseFormScreen
import com.valrenix.payments.features.payment.ui.screens.PaymentCardCvvScreen
import com.valrenix.payments.features.payment.ui.screens.PaymentCardFormScreen
import com.valrenix.payments.features.payment.ui.screens.PaymentCardInstallmentScreen
import com.valrenix.payments.features.payment.ui.screens.PaymentCardStepScreen
import com.valrenix.payments.features.payment.ui.screens.PaymentCustomerFormScreen
import com.valrenix.payments.features.payment.viewModels.PaymentViewState
import com.valrenix.payments.features.payment.viewModels.StartCheckoutViewModel
import com.valrenix.payments.network.services.core.models.EventDTO
import com.valrenix.payments.network.services.core.models.EventMetaDataDTO
import com.valrenix.payments.network.services.core.models.PaymentDTO
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * The activity's state is the container and the isOnPayment flag; everything else is read through
 * the lazily resolved view model and repositories.
 */
class StartCheckoutActivity : BaseActivity() {

    // Dependencies are resolved lazily from the injector: cached instance, then creator, then factory
    private val viewModel: StartCheckoutViewModel by lazy {
        val injector = getInjector()
        val name = StartCheckoutViewModel::class.java.name
        when {
            // Creator results are stored back into the injector's instances, so any later lookup
            // of the same name gets that same object.
            injector.instances.containsKey(name) -> injector.instances[name] as StartCheckoutViewModel
            injector.creators.containsKey(name) -> {
                val instance = injector.creators[name]!!.invoke()
                injector.instances[name] = instance
                instance as StartCheckoutViewModel
            }
            // Factory results are not stored in the injector; the lazy delegate still keeps this
            // one for the activity's lifetime.
            injector.factories.containsKey(name) -> injector.factories[name]!!.invoke() as StartCheckoutViewModel
            else -> throw Exception("Object not injected " + StartCheckoutViewModel::class.java.canonicalName)
        }
    }
    /**
     * Uses the same lookup order as the view model, here for the 3DS setup whose collectUrl and
     * token drive launchThreeDSecureFlow.
     */
    private val threeDSecureSetupRepository: TreeDSecureSetupRepository by lazy {
        val injector = getInjector()
        val name = TreeDSecureSetupRepository::class.java.name
        when {
            injector.instances.containsKey(name) -> injector.instances[name] as TreeDSecureSetupRepository
            injector.creators.containsKey(name) -> {
                val instance = injector.creators[name]!!.invoke()
                injector.instances[name] = instance
                instance as TreeDSecureSetupRepository
            }
            injector.factories.containsKey(name) -> injector.factories[name]!!.invoke() as TreeDSecureSetupRepository
            else -> throw Exception("Object not injected " + TreeDSecureSetupRepository::class.java.canonicalName)
        }
    }
    /**
     * Holds the partner settings list that getPaymentPartySessionId scans for provider ids.
     */
    private val paramsRepositoryPayment: ParamsRepositoryPayment by lazy {
        val injector = getInjector()
        val name = ParamsRepositoryPayment::class.java.name
        when {
            injector.instances.containsKey(name) -> injector.instances[name] as ParamsRepositoryPayment
            injector.creators.containsKey(name) -> {
                val instance = injector.creators[name]!!.invoke()
                injector.instances[name] = instance
                instance as ParamsRepositoryPayment
            }
            injector.factories.containsKey(name) -> injector.factories[name]!!.invoke() as ParamsRepositoryPayment
            else -> throw Exception("Object not injected " + ParamsRepositoryPayment::class.java.canonicalName)
        }
    }

    /**
     * Assigned in onCreate by initContainer before any subscription can fire. Every screen and the
     * error view are added here as the only child.
     */
    private lateinit var container: LinearLayout
    /**
     * Once true, validateState stops clearing the container and startPaymentAction ignores
     * enrolled-card and form actions, so the shown payment screen is not replaced by later
     * emissions. One-time tokens are still handled.
     */
    private var isOnPayment = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The orientation is locked to portrait only on API 29 and above; older devices keep the
        // manifest or default orientation.
        if (Build.VERSION.SDK_INT >= 29) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        initContainer()
        addEnvLabel()
    }

    override fun onBackPressed() {
        // Sets the canceled result and finishes before the base handling runs, so the caller
        // always receives "CANCELED" on back.
        finishCanceledByUser()
        super.onBackPressed()
    }

    override fun onLoaderTimeOut() {
        super.onLoaderTimeOut()
        // When the loader times out, the error notification replaces the current screen, or the
        // activity finishes with -2 if that screen is disabled.
        showNotificationError()
    }

    override fun onResume() {
        super.onResume()
        // Subscriptions are made here rather than in onCreate, so they are added to disposables
        // again on every resume.
        subscribeViewModel()
    }

    override fun onStop() {
        // Flushes queued events when the activity leaves the foreground, including when it is not
        // finishing.
        publishBatch?.publishBatch(this)
        super.onStop()
    }

    private fun finishCanceledByUser() {
        finishWithResult(RESULT_CANCELED, "CANCELED")
    }

    /**
     * Shared exit path. For example, a cancel gives RESULT_CANCELED with "CANCELED", and a hidden
     * status screen gives -2 with "INTERNAL_ERROR". Fraud params and the 3DS setup are cleared
     * before the result is set, so they do not leak into a later checkout.
     */
    private fun finishWithResult(resultCode: Int, paymentStatus: String) {
        val intent = Intent()
        viewModel.clearFraudParamRepository()
        threeDSecureSetupRepository.clear()
        publishBatch?.publishBatch(this)
        intent.putExtra("PAYMENT_STATE", paymentStatus)
        setResult(resultCode, intent)
        finish()
    }

    private fun initContainer() {
        container = LinearLayout(this)
        // The container is the whole content view; screens added later use MATCH_PARENT too, so
        // each one fills the activity.
        setContentView(container, ViewGroup.LayoutParams(ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT)))
    }

    /**
     * Builds the state for the full-screen error view. The success button closes the activity
     * directly, while the error button asks the view model to retry.
     */
    private fun getErrorView(): NotificationViewState {
        return NotificationViewState(
            icon = R.drawable.ic_notification_internal_error,
            title = R.string.payment_notification_error_title,
            subTitle = R.string.payment_notification_error_subTitle,
            onSuccessButton = Pair(R.string.payment_notification_error_action) {
                finish()
            },
            onErrorButton = Pair(R.string.payment_notification_internal_error_action) {
                // Retrying goes through the view model, whose next status emission is routed again
                // by validateState.
                viewModel.onTryAgainAction()
            },
            status = PaymentStates.ERROR.name,
        )
    }

    private fun subscribeViewModel() {
        // The status and installment streams are consumed on whatever thread emits. The session-id
        // and 3DS streams are moved onto the main thread because their handlers touch the
        // activity.
        disposables.addAll(
            viewModel.onStatusViewChange.subscribe { validateState(it) },
            viewModel.onInstallmentStatus.subscribe { showInstallments(it) },
            viewModel.onThirdPartySessionIdChange
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { if (it) getPaymentPartySessionId() },
            viewModel.on3DsChange
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { if (it) launchThreeDSecureFlow() },
        )
    }

    private fun getPaymentPartySessionId() {
        // Does nothing when the repository has no settings. OPENPAY is checked first, so when both
        // providers are listed the OpenPay device id wins; with neither, deviceSessionId is left
        // unchanged.
        val paymentPartnerSettings: List<PaymentDTO> = paramsRepositoryPayment.value ?: return
        when {
            paymentPartnerSettings.any { it.providerId == "OPENPAY" } -> {
                viewModel.checkoutModel.deviceSessionId =
                    paramsRepositoryPayment.getYunoOpenPayDeviceID(this)
            }

            paymentPartnerSettings.any { it.providerId == "MERCADO_PAGO" } -> {
                viewModel.checkoutModel.deviceSessionId =
                    this.mpCollectDeviceId()
            }
        }
    }

    private fun validateState(paymentViewState: PaymentViewState) {
        // The logs config is registered before anything else, so the error reporting below already
        // uses it.
        paymentViewState.eventsLogsConfig?.let { registerEventsLogsConfig(it) }
        showLoading(paymentViewState.isLoading, origin = paymentViewState.origin ?: "")
        // While a payment screen is up, the container is kept, so loading-only emissions do not
        // wipe the form the user is filling in.
        if (!isOnPayment) {
            container.removeAllViews()
        }
        if (paymentViewState.errorModel != null) {
            // The error message is sent as the step function, falling back to an empty string when
            // it is null.
            reportErrorLog(
                timeElapsed = null,
                stepName = "startCheckoutViewModel",
                stepFunction = paymentViewState.errorModel?.errorMessage ?: "",
                stepLocation = "startCheckoutViewModel",
            )
            eventReporter?.reportEventWithCheckoutModel(
                event = EventDTO(
                    type = EventsType.sdk_error.name,
                    errorMessage = paymentViewState.errorModel?.errorMessage,
                ),
                context = this,
                checkoutModel = viewModel.checkoutModel,
            )
            // The error path never reaches startPaymentAction, so an emission with both an error
            // and an action only shows the error.
            showNotificationError()
        } else {
            startPaymentAction(paymentViewState.actionModel)
        }
    }

    /**
     * The optional elapsed time is sent in the event's errorMessage field; the session and country
     * come from the view model's checkout model.
     */
    private fun reportErrorLog(
        timeElapsed: String? = null,
        stepName: String,
        stepFunction: String,
        stepLocation: String,
    ) {
        logsReporter?.reportLog(
            event = EventDTO(
                checkoutSession = viewModel.checkoutModel.checkoutSession,
                level = "ERROR",
                metadata = EventMetaDataDTO(viewModel.checkoutModel.countryCode),
                stepName = stepName,
                stepFunction = stepFunction,
                stepLocation = stepLocation,
                errorMessage = timeElapsed,
            ),
            context = this,
        )
    }

    private fun showNotificationError(message: Int? = null) {
        container.removeAllViews()
        // The extra defaults to true, so the error screen is shown unless the caller explicitly
        // turns it off. In that case the activity exits with result code -2.
        if (intent.getBooleanExtra("activity_param_show_payment_status_screen", true)) {
            val notificationErrorView = MessageNotificationView(this)
            notificationErrorView.setUpView(getErrorView(), message)
            container.addView(notificationErrorView.view, ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT))
        } else {
            finishWithResult(-2, "INTERNAL_ERROR")
        }
    }

    private fun startPaymentAction(actionModel: Any?) {
        // Action types other than these three, including null, are ignored.
        when (actionModel) {
            is PaymentActionEnrolledCard -> {
                if (!isOnPayment) requiredInstallments(actionModel)
            }

            is PaymentActionForm -> {
                if (!isOnPayment) startActionByPaymentType(actionModel)
            }

            is OneTimeToken -> notifyToken(actionModel)
        }
    }

    private fun startActionByPaymentType(paymentActionForm: PaymentActionForm) {
        // CARD goes to the card forms. PSE goes to the dynamic form when dynamic views are
        // enabled, otherwise through the bank-list check. Click to Pay has its own web view, and
        // any other type takes the bank-list check.
        when (paymentActionForm.type) {
            PaymentCategory.CARD.name -> showCardsForms(paymentActionForm)
            PAYMENT_TYPE_PSE -> {
                if (Yuno.getInstance(this).config.isDynamicViewEnabled) {
                    showDynamicPseFormScreen()
                } else {
                    hasToShowBankList(paymentActionForm)
                }
            }

            PAYMENT_TYPE_CLICK_TO_PAY -> showClickToPay()

            else -> hasToShowBankList(paymentActionForm)
        }
    }

    private fun hasToShowBankList(paymentActionForm: PaymentActionForm) {
        // A null issuers flag counts as false. For example, issuers=true with an empty or null
        // bank list fetches banks; issuers=true with banks present, or issuers=null, goes straight
        // to the form.
        if (paymentActionForm.requiredFields?.issuers.orFalse() && paymentActionForm.pseBanks.isNullOrEmpty()) {
            viewModel.getPseBanks(paymentActionForm)
        } else {
            showBankTransferForm(paymentActionForm)
        }
    }

    private fun requiredInstallments(actionCardCvvForm: PaymentActionEnrolledCard) {
        // A null type makes the comparison false, so the CVV form is shown. For example,
        // installments=true with type "CREDIT" requests installments, while "DEBIT_CARD" or a null
        // type shows the CVV form.
        if (actionCardCvvForm.requiredFields?.installments == true && actionCardCvvForm.type?.startsWith("DEBIT") == false) {
            // isOnPayment stays false here; the result arrives through onInstallmentStatus and is
            // handled by showInstallments.
            viewModel.getInstallmentsInformationService(actionCardCvvForm)
        } else {
            isOnPayment = true
            showCardCvvForm(actionCardCvvForm)
        }
    }

    private fun showClickToPay() {
        // Marked before the view is added. Completing Click to Pay returns its token through
        // notifyToken, and a web-view error swaps in the error screen.
        isOnPayment = true
        val clickToPayWebView = ClickToPayWebView(this)
        clickToPayWebView.setUpView(
            onClose = { finishCanceledByUser() },
            onCompleteForm = { notifyToken(it) },
            onError = { showNotificationError() },
        )
        container.addView(clickToPayWebView, ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT))
    }

    private fun showInstallments(card: PaymentActionEnrolledCard) {
        // Any required security code, document or phone routes to the CVV screen first. Only with
        // none of these does a non-null installments list get its own screen; otherwise the
        // payment continues with a payer built by the view model.
        if (card.requiredFields?.securityCode == true || card.requiredFields?.document == true || card.requiredFields?.phone == true) {
            showCardCvvForm(card)
        } else if (card.installments != null) {
            showInstallmentScreen(card)
        } else {
            viewModel.continueEnrolledCardPayment(customerInformation = viewModel.createCustomerPayer())
        }
    }

    private fun showDynamicCardForm() {
        // Takes the activity lifecycle. isOnPayment is not set here but by showCardsForms after
        // this returns.
        val dynamicCardForm = DynamicCardFormScreen(this, this.lifecycle)
        dynamicCardForm.setUpView(
            onClose = { finishCanceledByUser() },
            isLoading = { showLoading(it) },
            onCompleteForm = viewModel::updateCardInformation,
            onError = { showNotificationError() },
        )
        container.addView(dynamicCardForm.view, ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT))
    }

    private fun showDynamicPseFormScreen() {
        // Marked on payment so later PSE status emissions do not clear this dynamic form.
        isOnPayment = true
        val dynamicPseFormScreen = DynamicPseFormScreen(this, this.lifecycle)
        dynamicPseFormScreen.setUpView(
            onClose = { finishCanceledByUser() },
            isLoading = { showLoading(it) },
            onCompleteForm = viewModel::updatePayerInformation,
            onError = { showNotificationError() },
        )
        container.addView(dynamicPseFormScreen.view, ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT))
    }

    private fun showCardsForms(paymentActionForm: PaymentActionForm) {
        // MULTI_STEP always uses the step screen, whatever the dynamic-view setting; other card
        // flows pick the dynamic or classic form.
        when (Yuno.getInstance(this).config.cardFlow) {
            CardFormType.MULTI_STEP -> {
                showCardSteps(paymentActionForm)
            }

            else -> {
                if (Yuno.getInstance(this).config.isDynamicViewEnabled) {
                    showDynamicCardForm()
                } else {
                    showCardForm(paymentActionForm)
                }
            }
        }
        // Set after any of the three card screens is added, so every card path ends in the
        // on-payment state.
        isOnPayment = true
    }

    private fun showCardSteps(paymentActionForm: PaymentActionForm) {
        val creditCardForm = PaymentCardStepScreen(this)
        // Back presses are handed to the step screen so it can handle them itself, for example by
        // moving between steps.
        setOnBackPressedListener {
            creditCardForm.onBackPressedEvent()
        }
        creditCardForm.setUpView(
            paymentActionForm = paymentActionForm,
            onClose = { finishCanceledByUser() },
            onCompleteForm = viewModel::updateCardInformation,
        )
        container.addView(creditCardForm.view, ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT))
    }

    private fun showCardForm(formInformation: PaymentActionForm) {
        val creditCardForm = PaymentCardFormScreen(this)
        // As with the step screen, back presses go to the form instead of ending the activity.
        setOnBackPressedListener {
            creditCardForm.onBackPressedEvent()
        }
        creditCardForm.setUpView(
            paymentActionForm = formInformation,
            onClose = { finishCanceledByUser() },
            onCompleteForm = viewModel::updateCardInformation,
        )

        container.addView(creditCardForm.view, ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT))
    }

    private fun showBankTransferForm(paymentActionForm: PaymentActionForm) {
        // Reached from PSE without dynamic views and from every non-card, non-Click-to-Pay type;
        // the payer data it collects goes to updatePayerInformation.
        isOnPayment = true
        val customerFormScreen = PaymentCustomerFormScreen(this)
        setOnBackPressedListener {
            customerFormScreen.onBackPressedEvent()
        }
        customerFormScreen.setUpView(
            paymentActionForm = paymentActionForm,
            onClose = { finishCanceledByUser() },
            onCompleteForm = viewModel::updatePayerInformation,
        )
        container.addView(customerFormScreen.view, ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT))
    }

    private fun showCardCvvForm(paymentActionCardCvvForm: PaymentActionEnrolledCard) {
        // Used both for enrolled cards without installments and for cards needing a security code,
        // document or phone; completion continues the enrolled-card payment.
        val cvvFormScreen = PaymentCardCvvScreen(this)
        cvvFormScreen.setUpView(
            actionCardCvvForm = paymentActionCardCvvForm,
            onClose = { finishCanceledByUser() },
            onCompleteForm = viewModel::continueEnrolledCardPayment,
        )
        container.addView(cvvFormScreen.view, ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT))
        isOnPayment = true
    }

    private fun showInstallmentScreen(creditCardForm: PaymentActionEnrolledCard) {
        // Unlike the other screens, this one leaves isOnPayment unchanged.
        val installmentScreen = PaymentCardInstallmentScreen(this)
        installmentScreen.setUpView(
            installment = creditCardForm.installments,
            onClose = { finishCanceledByUser() },
            onCompleteForm = viewModel::continueEnrolledCardPayment,
        )
        container.addView(installmentScreen.view, ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT))
    }

    private fun launchThreeDSecureFlow() {
        // Profiling runs only when both collectUrl and token are non-empty; a missing setup or
        // either empty value marks 3DS completed immediately.
        if (!threeDSecureSetupRepository.value?.collectUrl.isNullOrEmpty() &&
            !threeDSecureSetupRepository.value?.token.isNullOrEmpty()
        ) {
            val startTimeSetup = System.currentTimeMillis()
            // The empty-string fallbacks cannot be reached after the check above; they only
            // satisfy the non-null types.
            val collectUrl = threeDSecureSetupRepository.value?.collectUrl ?: ""
            val token = threeDSecureSetupRepository.value?.token ?: ""
            disposables.add(
                threeDSecureProfile(collectUrl, token, this)
                    .subscribe { status: String? ->
                        if (status == "CANCEL") {
                            reportErrorLog(
                                timeElapsed = logTimeDifference(startTimeSetup),
                                stepName = "get3dsProfile",
                                stepFunction = "3dsSecureProfile",
                                stepLocation = "StartCheckoutActivity",
                            )
                        }
                        // Every status, including CANCEL, marks 3DS completed, so the checkout can
                        // continue either way.
                        viewModel.checkoutModel.is3DsCompleted = true
                    },
            )
        } else {
            viewModel.checkoutModel.is3DsCompleted = true
        }
    }

    private fun notifyToken(oneTimeToken: OneTimeToken) {
        // Reports creation of the payment-method one-time token before cleanup, while the checkout
        // model is still populated.
        eventReporter?.reportEventWithCheckoutModel(
            event = EventDTO(
                type = EventsType.paymentMethodOtt_created.name,
            ),
            context = this,
            checkoutModel = viewModel.checkoutModel,
        )
        // Set so any status emitted before finishing does not clear the container or open another
        // screen.
        isOnPayment = true
        viewModel.clearFraudParamRepository()
        threeDSecureSetupRepository.clear()
        val intent = Intent()
        // Success returns the token under "TOKEN" rather than a PAYMENT_STATE string. The caller
        // tells success from the other exits by RESULT_OK and this extra.
        intent.putExtra("TOKEN", oneTimeToken.ott)
        setResult(RESULT_OK, intent)
        publishBatch?.publishBatch(this)
        finish()
    }
}
