/*
 * Hosts one payment at a time by swapping full-size views inside a single LinearLayout, driven by
 * the states that two view models push to it. Unless continueOnly is set, the start view model
 * runs tokenization first. Its actions become card, CVV, installment, bank-list or payer forms,
 * and in the end a one-time token. That token is either returned to the caller or handed to the
 * merchant's createPaymentFun. The continue view model then follows the created payment and emits
 * follow-up actions (redirects, codes, OTP, Google Pay, HTML, 3-D Secure) or a final state, which
 * is shown as a notification. Most exits go through finishWithResult, which clears the fraud
 * parameters and returns a PAYMENT_STATE string. Subscriptions are made in onResume, so states
 * reach the screen only once the activity resumes.
 */
package com.valrenix.payments.features.payment.ui.activities

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.valrenix.components.extensions.HtmlRequestAdyen
import com.valrenix.components.extensions.PaymentActionHtmlRequest
import com.valrenix.components.extensions.PaymentActionHtmlResponse
import com.valrenix.components.extensions.getCardDetails
import com.valrenix.components.extensions.getCardNetwork
import com.valrenix.components.extensions.getProtocolVersion
import com.valrenix.components.extensions.getToken
import com.valrenix.components.extensions.orFalse
import com.valrenix.payments.R
import com.valrenix.payments.core.Yuno
import com.valrenix.payments.core.repositories.GlobalDataRepository
import com.valrenix.payments.core.repositories.ParamsRepositoryFraud
import com.valrenix.payments.di.Injector
import com.valrenix.payments.di.getInjector
import com.valrenix.payments.features.base.models.RedirectAction
import com.valrenix.payments.features.base.ui.activities.BaseActivity
import com.valrenix.payments.features.base.ui.screens.CardFormType
import com.valrenix.payments.features.base.ui.views.CustomWebView
import com.valrenix.payments.features.base.ui.views.MessageNotificationView
import com.valrenix.payments.features.base.ui.views.NotificationViewState
import com.valrenix.payments.features.payment.PAYMENT_TYPE_ALFAMART
import com.valrenix.payments.features.payment.PAYMENT_TYPE_BANCO_POPULAR
import com.valrenix.payments.features.payment.PAYMENT_TYPE_BANK_TRANSFER_AR
import com.valrenix.payments.features.payment.PAYMENT_TYPE_BOLETO
import com.valrenix.payments.features.payment.PAYMENT_TYPE_CASH
import com.valrenix.payments.features.payment.PAYMENT_TYPE_CLICK_TO_PAY
import com.valrenix.payments.features.payment.PAYMENT_TYPE_CODI
import com.valrenix.payments.features.payment.PAYMENT_TYPE_DE_UNA
import com.valrenix.payments.features.payment.PAYMENT_TYPE_EFECTY
import com.valrenix.payments.features.payment.PAYMENT_TYPE_GOOGLE_PAY
import com.valrenix.payments.features.payment.PAYMENT_TYPE_NEQUI
import com.valrenix.payments.features.payment.PAYMENT_TYPE_NUPAY
import com.valrenix.payments.features.payment.PAYMENT_TYPE_PAGOFACIL
import com.valrenix.payments.features.payment.PAYMENT_TYPE_PAGO_AL_PASO
import com.valrenix.payments.features.payment.PAYMENT_TYPE_PIX
import com.valrenix.payments.features.payment.PAYMENT_TYPE_PSE
import com.valrenix.payments.features.payment.PAYMENT_TYPE_PUNTO_PAGO
import com.valrenix.payments.features.payment.PAYMENT_TYPE_PUNTO_XPRESS
import com.valrenix.payments.features.payment.PAYMENT_TYPE_RAPI_PAGO
import com.valrenix.payments.features.payment.PAYMENT_TYPE_SENCILLITO
import com.valrenix.payments.features.payment.PAYMENT_TYPE_SPEI
import com.valrenix.payments.features.payment.PAYMENT_TYPE_TRANSFERENCIA_30
import com.valrenix.payments.features.payment.PAYMENT_TYPE_7ELEVEN
import com.valrenix.payments.features.payment.models.CheckoutModel
import com.valrenix.payments.features.payment.models.CustomerPayer
import com.valrenix.payments.features.payment.models.InstallmentsInformation
import com.valrenix.payments.features.payment.models.OneTimeToken
import com.valrenix.payments.features.payment.models.PaymentActionCode
import com.valrenix.payments.features.payment.models.PaymentActionEnrolledCard
import com.valrenix.payments.features.payment.models.PaymentActionForm
import com.valrenix.payments.features.payment.models.PaymentActionOtp
import com.valrenix.payments.features.payment.models.PaymentActionSdkProvider
import com.valrenix.payments.features.payment.models.PaymentActionThreeDSecureRedirect
import com.valrenix.payments.features.payment.models.PaymentCardInformation
import com.valrenix.payments.features.payment.models.PaymentCategory
import com.valrenix.payments.features.payment.models.PaymentInfoAction
import com.valrenix.payments.features.payment.models.PaymentStates
import com.valrenix.payments.features.payment.models.PaymentSubStates
import com.valrenix.payments.features.payment.ui.screens.AlfamartCodeScreen
import com.valrenix.payments.features.payment.ui.screens.BancoPopularScreen
import com.valrenix.payments.features.payment.ui.screens.BankTransferARCodeScreen
import com.valrenix.payments.features.payment.ui.screens.BoletoCodeScreen
import com.valrenix.payments.features.payment.ui.screens.CashCodeScreen
import com.valrenix.payments.features.payment.ui.screens.ClickToPayWebView
import com.valrenix.payments.features.payment.ui.screens.CodiScreen
import com.valrenix.payments.features.payment.ui.screens.DynamicPseFormScreen
import com.valrenix.payments.features.payment.ui.screens.EfectyCodeScreen
import com.valrenix.payments.features.payment.ui.screens.GooglePaySdk
import com.valrenix.payments.features.payment.ui.screens.NequiScreen
import com.valrenix.payments.features.payment.ui.screens.NuPayScreen
import com.valrenix.payments.features.payment.ui.screens.OtpScreen
import com.valrenix.payments.features.payment.ui.screens.PagoAlPasoCodeScreen
import com.valrenix.payments.features.payment.ui.screens.PagoFacilCodeScreen
import com.valrenix.payments.features.payment.ui.screens.PaymentCardCvvScreen
import com.valrenix.payments.features.payment.ui.screens.PaymentCardFormScreen
import com.valrenix.payments.features.payment.ui.screens.PaymentCardInstallmentScreen
import com.valrenix.payments.features.payment.ui.screens.PaymentCardStepScreen
import com.valrenix.payments.features.payment.ui.screens.PaymentCustomerFormScreen
import com.valrenix.payments.features.payment.ui.screens.PixPinCodeScreen
import com.valrenix.payments.features.payment.ui.screens.PuntoPagoCodeScreen
import com.valrenix.payments.features.payment.ui.screens.PuntoXpressScreen
import com.valrenix.payments.features.payment.ui.screens.RapiPagoScreen
import com.valrenix.payments.features.payment.ui.screens.SencillitoScreen
import com.valrenix.payments.features.payment.ui.screens.SevenElevenCodeScreen
import com.valrenix.payments.features.payment.ui.screens.SpeiCodeScreen
import com.valrenix.payments.features.payment.ui.screens.ThreeDSecureScreen
import com.valrenix.payments.features.payment.ui.screens.TransferenciaCodeScreen
import com.valrenix.payments.features.payment.useCases.CompletePaymentUseCase
import com.valrenix.payments.features.payment.useCases.ExpirePaymentUseCase
import com.valrenix.payments.features.payment.useCases.GetPaymentStateUseCase
import com.valrenix.payments.features.payment.useCases.PaymentAckUseCase
import com.valrenix.payments.features.payment.viewModels.ContinueCheckoutViewModel
import com.valrenix.payments.features.payment.viewModels.ContinueCheckoutViewState
import com.valrenix.payments.features.payment.viewModels.PaymentViewState
import com.valrenix.payments.features.payment.viewModels.StartCheckoutViewModel
import com.valrenix.payments.network.services.payments.models.CardDataDTO
import com.valrenix.payments.network.services.payments.models.PaymentMethodDetailsDTO
import com.valrenix.payments.network.services.payments.models.WalletDTO
import com.valrenix.payments.network.socket.SocketManager
import com.google.android.gms.wallet.PaymentData
import org.json.JSONException
import org.json.JSONObject

/**
 * Open so that a subclass can override continueOnly. Each screen adds its view to container, and
 * each incoming state first empties container, so only the screen for the latest state stays
 * visible.
 */
internal open class CompleteFlowActivity : BaseActivity() {

    /**
     * Set by initContainer in onCreate, so no show method may run before onCreate. Every screen
     * and notification is added here at full size and is removed again by removeAllViews when the
     * next state arrives.
     */
    private lateinit var container: LinearLayout
    /**
     * True when only the payment that the merchant already created is followed (continuePayment):
     * no token step, and the continue flow starts at once.
     */
    protected open val continueOnly = false

    /**
     * Resolved on first use, when the subscriptions are made on resume; building it starts the
     * token flow, so the continue-only screen never builds it.
     */
    private val startViewModel: StartCheckoutViewModel by lazy { injectInstance() }
    /**
     * Built by hand from injected parts rather than through injectInstance, because it also needs
     * continueOnly and the refresh interval read from GlobalDataRepository. Its first access is in
     * onCreate, so all these values are read at that moment.
     */
    private val continueViewModel by lazy {
        ContinueCheckoutViewModel(
            injectInstance<CheckoutModel>(),
            injectInstance<GetPaymentStateUseCase>(),
            injectInstance<PaymentAckUseCase>(),
            injectInstance<HtmlRequestAdyen>(),
            injectInstance<CompletePaymentUseCase>(),
            injectInstance<ExpirePaymentUseCase>(),
            injectInstance<SocketManager>(),
            injectInstance<GlobalDataRepository>().timeToRefreshPaymentState,
            injectInstance<ParamsRepositoryFraud>(),
            continueOnly
        )
    }
    /**
     * Set only by notifyToken when the loader is kept. Until then validateContinueState leaves the
     * loader alone, so the continue view model does not override the loader shown for the start
     * flow.
     */
    private var isInContinueFlow = false

    override fun onBackPressed() {
        // The result is set first, so the caller receives RESULT_CANCELED with "CANCELED" whatever
        // screen was on display.
        finishCanceledByUser()
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Portrait is forced only on API 29 (Q) and above. On older devices the orientation stays
        // as it is otherwise set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        // Must run before anything adds a view, because every show method writes into container.
        initContainer()
        addEnvLabel()
        // This is the first access to continueViewModel, so the lazy delegate builds it here and
        // its dependencies are resolved in onCreate, not later.
        lifecycle.addObserver(continueViewModel)
    }

    /**
     * The continue stream is always subscribed. The start streams are subscribed only when
     * continueOnly is false, and this is where startViewModel is first touched and therefore
     * built.
     */
    private fun subscribeViewModel() {
        disposables.add(
            continueViewModel.onStatusViewChange.subscribe { continueState -> validateContinueState(continueState) }
        )
        // Returning here keeps startViewModel unbuilt on the continue-only screen, which keeps its
        // token flow from starting.
        if (continueOnly) return
        disposables.addAll(
            startViewModel.onStatusViewChange.subscribe { state -> validateStartState(state) },
            startViewModel.onInstallmentStatus.subscribe { enrolledCard -> showInstallments(enrolledCard) }
        )
    }

    override fun onResume() {
        super.onResume()
        // Subscribing here, after onCreate has created container, means every state handler can
        // safely add and remove views.
        subscribeViewModel()
    }

    override fun onLoaderTimeOut() {
        super.onLoaderTimeOut()
        // When the status screen is disabled, showNotificationView closes right away with -2 and
        // "INTERNAL_ERROR" instead of showing this view.
        showNotificationView(PaymentStates.INTERNAL_ERROR)
    }

    /**
     * The reified type lets call sites leave out the class. Lookup goes through the private
     * Injector.provider at the bottom of this class, so its order applies: cached instance, then
     * creator, then factory.
     */
    private inline fun <reified T : Any> injectInstance(): T {
        return getInjector().provider(T::class.java)
    }

    private fun initContainer() {
        container = LinearLayout(this)
        // The whole UI is built in code on this container; no layout resource is inflated for the
        // activity itself.
        setContentView(container, ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT))
    }

    /**
     * The close callback only calls finish(), which leaves the result as RESULT_CANCELED with no
     * PAYMENT_STATE unless a result was set earlier. Unlike most code screens, onPaymentStarted is
     * not reported here.
     */
    private fun showSpeiScreenCode(actionCode: PaymentActionCode) {
        val screen = SpeiCodeScreen(this)
        screen.setUpView(actionCode) { finish() }
        container.addView(screen.view, MATCH_PARENT, MATCH_PARENT)
    }

    /**
     * The two callbacks are passed by position: the first asks the continue view model to expire
     * the payment, the second just finishes. Their order must match the parameters of setUpView.
     */
    private fun showPixScreenCode(actionCode: PaymentActionCode) {
        val screen = PixPinCodeScreen(this)
        screen.setUpView(
            actionCode,
            { continueViewModel.expirePayment() },
            { finish() }
        )
        container.addView(screen.view, MATCH_PARENT, MATCH_PARENT)
        // Reported to the continue view model only after the screen is in place.
        continueViewModel.onPaymentStarted()
    }

    /**
     * Same pattern as most code screens: build the screen, set it up with the action and a finish
     * callback, add it at full size, then report onPaymentStarted.
     */
    private fun showCashScreenCode(actionCode: PaymentActionCode) {
        val screen = CashCodeScreen(this)
        screen.setUpView(actionCode) { finish() }
        container.addView(screen.view, MATCH_PARENT, MATCH_PARENT)
        continueViewModel.onPaymentStarted()
    }

    private fun showEfectyScreenCode(actionCode: PaymentActionCode) {
        val screen = EfectyCodeScreen(this)
        screen.setUpView(actionCode) { finish() }
        container.addView(screen.view, MATCH_PARENT, MATCH_PARENT)
        continueViewModel.onPaymentStarted()
    }

    private fun showAlfamartScreenCode(actionCode: PaymentActionCode) {
        val screen = AlfamartCodeScreen(this)
        screen.setUpView(actionCode) { finish() }
        container.addView(screen.view, MATCH_PARENT, MATCH_PARENT)
        continueViewModel.onPaymentStarted()
    }

    private fun showPuntoPagoScreenCode(actionCode: PaymentActionCode) {
        val screen = PuntoPagoCodeScreen(this)
        screen.setUpView(actionCode) { finish() }
        container.addView(screen.view, MATCH_PARENT, MATCH_PARENT)
        continueViewModel.onPaymentStarted()
    }

    /**
     * The Sencillito, Punto Xpress, PagoFacil, RapiPago and Banco Popular screens below repeat the
     * cash-code pattern and differ only in the screen class.
     */
    private fun showSencillitoScreenCode(actionCode: PaymentActionCode) {
        val screen = SencillitoScreen(this)
        screen.setUpView(actionCode) { finish() }
        container.addView(screen.view, MATCH_PARENT, MATCH_PARENT)
        continueViewModel.onPaymentStarted()
    }

    private fun showPuntoXpressScreenCode(actionCode: PaymentActionCode) {
        val screen = PuntoXpressScreen(this)
        screen.setUpView(actionCode) { finish() }
        container.addView(screen.view, MATCH_PARENT, MATCH_PARENT)
        continueViewModel.onPaymentStarted()
    }

    private fun showPagofacilScreenCode(actionCode: PaymentActionCode) {
        val screen = PagoFacilCodeScreen(this)
        screen.setUpView(actionCode) { finish() }
        container.addView(screen.view, MATCH_PARENT, MATCH_PARENT)
        continueViewModel.onPaymentStarted()
    }

    private fun showRapiPagoScreenCode(actionCode: PaymentActionCode) {
        val screen = RapiPagoScreen(this)
        screen.setUpView(actionCode) { finish() }
        container.addView(screen.view, MATCH_PARENT, MATCH_PARENT)
        continueViewModel.onPaymentStarted()
    }

    /**
     * Takes no action data. It is reached from mapInfoAction, where only the payment method type
     * chooses the screen.
     */
    private fun showNequiScreenCode() {
        val screen = NequiScreen(this)
        screen.setUpView { finish() }
        container.addView(screen.view, MATCH_PARENT, MATCH_PARENT)
        continueViewModel.onPaymentStarted()
    }

    private fun showBankTransferArScreenCode(actionCode: PaymentActionCode) {
        val screen = BankTransferARCodeScreen(this)
        screen.setUpView(actionCode) { finish() }
        container.addView(screen.view, MATCH_PARENT, MATCH_PARENT)
        continueViewModel.onPaymentStarted()
    }

    private fun showPagoAlPasoScreenCode(actionCode: PaymentActionCode) {
        val screen = PagoAlPasoCodeScreen(this)
        screen.setUpView(actionCode) { finish() }
        // This screen hands out its view through getView() instead of a view property.
        container.addView(screen.getView(), MATCH_PARENT, MATCH_PARENT)
        continueViewModel.onPaymentStarted()
    }

    private fun showBancoPopularScreenCode(actionCode: PaymentActionCode) {
        val screen = BancoPopularScreen(this)
        screen.setUpView(actionCode) { finish() }
        container.addView(screen.view, MATCH_PARENT, MATCH_PARENT)
        continueViewModel.onPaymentStarted()
    }
    /**
     * Like Nequi and CoDi, this screen is chosen only by the method type of a PaymentInfoAction
     * and gets no action data.
     */
    private fun showNuPayScreen() {
        val screen = NuPayScreen(this)
        screen.setUpView {
            finish()
        }
        container.addView(screen.view, MATCH_PARENT, MATCH_PARENT)
        continueViewModel.onPaymentStarted()
    }

    /**
     * Like SPEI, this screen does not report onPaymentStarted after being shown.
     */
    private fun showTransferencia30ScreenCode(actionCode: PaymentActionCode) {
        val screen = TransferenciaCodeScreen(this)
        screen.setUpView(actionCode) { finish() }
        container.addView(screen.view, MATCH_PARENT, MATCH_PARENT)
    }

    private fun showSevenElevenScreenCode(actionCode: PaymentActionCode) {
        val screen = SevenElevenCodeScreen(this)
        screen.setUpView(actionCode) { finish() }
        container.addView(screen.view, MATCH_PARENT, MATCH_PARENT)
        continueViewModel.onPaymentStarted()
    }

    private fun showBoletoScreenCode(actionCode: PaymentActionCode) {
        val screen = BoletoCodeScreen(this)
        screen.setUpView(actionCode) { finish() }
        container.addView(screen.view, MATCH_PARENT, MATCH_PARENT)
        continueViewModel.onPaymentStarted()
    }

    private fun showCodiScreenCode() {
        val screen = CodiScreen(this)
        screen.setUpView { finish() }
        container.addView(screen.view, MATCH_PARENT, MATCH_PARENT)
        continueViewModel.onPaymentStarted()
    }

    /**
     * The callbacks go by position. A submitted code goes to completePayment, the second callback
     * expires the payment, and the third finishes. No onPaymentStarted is reported; the state that
     * follows completePayment drives the next screen.
     */
    private fun showOtpScreen(actionOtp: PaymentActionOtp) {
        val screen = OtpScreen(this)
        screen.setUpView(
            actionOtp,
            { continueViewModel.completePayment(it) },
            { continueViewModel.expirePayment() },
            { finish() }
        )
        container.addView(screen.view, MATCH_PARENT, MATCH_PARENT)
    }

    private fun showGooglePaySdk(actionSdkProvider: PaymentActionSdkProvider) {
        GooglePaySdk(this).setUpGoogle(actionSdkProvider) {
            // Mapped to ERROR, so the caller gets -2 with "FAIL".
            closeByPaymentState(PaymentStates.ERROR)
        }
        // Reported right after setup is requested, whether or not the error callback above has
        // fired.
        continueViewModel.onPaymentStarted()
    }

    /**
     * Which outcome runs depends on config.keepLoader. If it is kept, the activity stays open and
     * goes on to follow the payment the merchant creates. If not, the token goes back to the
     * caller at once.
     */
    private fun notifyToken(oneTimeToken: OneTimeToken) {
        val shouldKeepLoader = Yuno.getInstance(this).config.keepLoader
        if (shouldKeepLoader) {
            isInContinueFlow = true
            // The merchant creates the payment from the token; its state is then followed here.
            continueViewModel.checkoutModel.run {
                // When createPaymentFun is null nothing is invoked, but onActionCompleted below
                // still runs. A null ott is passed on as an empty string by orEmpty.
                createPaymentFun?.invoke(oneTimeToken.ott.orEmpty(), checkoutSession)
            }
            // Runs after the merchant callback returns, so the continue view model resumes
            // following the payment's state.
            continueViewModel.onActionCompleted()
        } else {
            val intent = Intent()
            // This path bypasses finishWithResult. The result carries only "TOKEN", which can be
            // null, and the fraud parameters are not cleared here.
            intent.putExtra("TOKEN", oneTimeToken.ott)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    /**
     * initUrl is parsed as an intent: URI and pinned to one fixed package. Whether that package is
     * installed decides between launching the app and the browser fallback.
     */
    private fun launchDeUnaApp(action: RedirectAction) {
        val intent = Intent.parseUri(action.initUrl, Intent.URI_INTENT_SCHEME).apply {
            setPackage("com.appdeuna.wallet")
        }
        try {
            // getPackageInfo throws NameNotFoundException when the package is not installed, and
            // that exception is what selects the fallback.
            packageManager.getPackageInfo(intent.`package` ?: "", 0)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            // The PENDING result (RESULT_CANCELED with "PROCESSING") is set and finish is
            // requested before the app starts. The payment then completes outside this screen, and
            // startActivity still works because finish only takes effect later.
            closeByPaymentState(PaymentStates.PENDING)
            continueViewModel.onPaymentStarted()
            startActivity(intent)
        } catch (e: PackageManager.NameNotFoundException) {
            launchFallbackDeUna(action.initUrl)
        }
    }

    /**
     * Opens the same initUrl with ACTION_VIEW, in the same order as the app path: close as
     * PENDING, report the start, then launch.
     */
    private fun launchFallbackDeUna(url: String) {
        val intent = Intent(Intent.ACTION_VIEW).apply {
            data = Uri.parse(url)
        }
        closeByPaymentState(PaymentStates.PENDING)
        continueViewModel.onPaymentStarted()
        startActivity(intent)
    }

    /**
     * The page's loader events drive showLoading. Reaching the success URL and reaching the error
     * URL both only call onActionCompleted, so the payment state the continue view model fetches
     * decides the outcome, not which URL was hit.
     */
    private fun startWebView(action: RedirectAction) {
        val view = CustomWebView(this)
        container.addView(view, ConstraintLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
        view.onLoaderPage = { loaderState ->
            showLoading(loaderState)
        }
        view.visibility = View.VISIBLE
        // onCustomTabLaunched closes with RESULT_CANCELED and "PROCESSING", the same pair
        // closeByPaymentState uses for PENDING.
        view.options = CustomWebView.WebViewOptions(
                startUrl = action.initUrl,
                onSuccess = action.successUrl to { continueViewModel.onActionCompleted() },
                onError = action.errorUrl to { continueViewModel.onActionCompleted() },
                onCustomTabLaunched = { finishWithResult(Activity.RESULT_CANCELED, "PROCESSING") }
            )
        continueViewModel.onPaymentStarted()
    }

    /**
     * Only CardFormType.MULTI_STEP picks the step screen; any other cardFlow value gets the single
     * form. Both screens feed startViewModel.updateCardInformation.
     */
    private fun showCardsForms(paymentActionForm: PaymentActionForm) {
        if (Yuno.getInstance(this).config.cardFlow == CardFormType.MULTI_STEP) {
            showCardSteps(paymentActionForm)
        } else {
            showCardForm(paymentActionForm)
        }
    }

    /**
     * Routes start-flow actions by their runtime type. A null or unmatched action adds nothing,
     * and since validateStartState has already cleared container, the screen stays empty apart
     * from the loader.
     */
    private fun startPaymentAction(
        actionModel: Any?
    ) {
        when {
            actionModel is PaymentActionEnrolledCard -> {
                requiredInstallments(actionModel)
            }
            actionModel is PaymentActionForm -> {
                startActionByPaymentType(actionModel)
            }
            actionModel is OneTimeToken -> {
                notifyToken(actionModel)
            }
        }
    }

    /**
     * Example: installments required and type "CREDIT" fetches installments, and the result comes
     * back through onInstallmentStatus into showInstallments. Type "DEBIT_CARD", a null type, or
     * installments not required goes straight to the CVV form. The match is case-sensitive, so
     * "debit" still fetches.
     */
    private fun requiredInstallments(actionCardCvvForm: PaymentActionEnrolledCard) {
        val requiredInstallments = actionCardCvvForm.requiredFields?.installments == true
        val type = actionCardCvvForm.type
        if (requiredInstallments &&
            type != null && !type.contains("DEBIT", ignoreCase = false)
        ) {
            startViewModel.getInstallmentsInformationService(actionCardCvvForm)
        } else {
            showCardCvvForm(actionCardCvvForm)
        }
    }

    private fun startActionByPaymentType(paymentActionForm: PaymentActionForm) {
        val type = paymentActionForm.type
        // Compared with the CARD enum's name. Every type not matched by the branches below,
        // including unknown ones, falls through to the customer form.
        if (type == PaymentCategory.CARD.name) {
            showCardsForms(paymentActionForm)
        } else if (type == PAYMENT_TYPE_PSE) {
            // When config.isDynamicViewEnabled is true, PSE uses the dynamic form and skips both
            // the bank list and the customer form.
            val shouldShowDynamicPseForm = Yuno.getInstance(this).config.isDynamicViewEnabled
            if (shouldShowDynamicPseForm) {
                showDynamicPseFormScreen()
            } else {
                hasToShowBankList(paymentActionForm)
            }
        } else if (type == PAYMENT_TYPE_CLICK_TO_PAY) {
            showClickToPay()
        } else {
            showBankTransferForm(paymentActionForm)
        }
    }

    /**
     * This view produces a token itself and hands it to notifyToken, the same path a token from
     * the start view model takes. On error, the generic notification's retry goes to
     * startViewModel.
     */
    private fun showClickToPay() {
        val clickToPay = ClickToPayWebView(this)
        clickToPay.setUpView(
            onClose = { finishCanceledByUser() },
            onCompleteForm = { tokenResponse -> notifyToken(tokenResponse) },
            onError = { showNotificationError() }
        )
        container.addView(clickToPay, ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT))
    }

    private fun hasToShowBankList(paymentActionForm: PaymentActionForm) {
        // When issuers are required, the bank list is fetched by startViewModel and arrives later
        // as a new start state; otherwise the customer form is shown now.
        if (paymentActionForm.requiredFields?.issuers.orFalse()) {
            startViewModel.getPseBanks(paymentActionForm)
        } else {
            showBankTransferForm(paymentActionForm)
        }
    }

    /**
     * Handles continue-flow actions by runtime type. Only PaymentActionHtmlRequest adds no view:
     * it goes back to the continue view model. A null or unmatched action shows nothing.
     */
    private fun continuePaymentAction(actionModel: Any?) {
        when {
            actionModel is RedirectAction -> {
                mapActionRedirect(actionModel)
            }
            actionModel is PaymentActionCode -> {
                mapActionCode(actionModel)
            }
            actionModel is PaymentInfoAction -> {
                mapInfoAction(actionModel)
            }
            actionModel is PaymentActionOtp -> {
                showOtpScreen(actionModel)
            }
            actionModel is PaymentActionSdkProvider -> {
                showGooglePaySdk(actionModel)
            }
            actionModel is PaymentActionHtmlRequest -> {
                continueViewModel.handleHtmlRequestAdyen(actionModel)
            }
            actionModel is PaymentActionHtmlResponse -> {
                requestHtmlPayment(actionModel)
            }
            actionModel is PaymentActionThreeDSecureRedirect -> {
                showThreeDSecure(actionModel)
            }
        }
    }

    /**
     * The challenge page calls back, on a WebView thread, once the bank is done; the payment's state
     * then tells the outcome.
     */
    private fun showThreeDSecure(action: PaymentActionThreeDSecureRedirect) {
        val screen = ThreeDSecureScreen(this)
        // runOnUiThread brings the callback to the main thread before the view model is called.
        screen.setUpView(action) { runOnUiThread { continueViewModel.onActionCompleted() } }
        container.addView(screen.view, MATCH_PARENT, MATCH_PARENT)
        continueViewModel.onPaymentStarted()
    }

    /**
     * Only the CoDi, Nequi and NuPay types have a screen. Any other type gets the INTERNAL_ERROR
     * notification, whose retry calls continueViewModel.onTryAgainAction.
     */
    private fun mapInfoAction(actionCode: PaymentInfoAction) {
        when (actionCode.paymentMethodType) {
            PAYMENT_TYPE_CODI -> {
                showCodiScreenCode()
            }
            PAYMENT_TYPE_NEQUI -> {
                showNequiScreenCode()
            }
            PAYMENT_TYPE_NUPAY -> {
                showNuPayScreen()
            }
            else -> {
                showNotificationView(PaymentStates.INTERNAL_ERROR)
            }
        }
    }

    /**
     * Sixteen method types each map to their own code screen. An unknown type gets the
     * INTERNAL_ERROR notification. The branches are checked in order against String constants, so
     * if two constants were equal the first branch would win.
     */
    private fun mapActionCode(actionCode: PaymentActionCode) {
        when (actionCode.paymentMethodType) {
            PAYMENT_TYPE_SPEI -> {
                showSpeiScreenCode(actionCode)
            }
            PAYMENT_TYPE_PIX -> {
                showPixScreenCode(actionCode)
            }
            PAYMENT_TYPE_CASH -> {
                showCashScreenCode(actionCode)
            }
            PAYMENT_TYPE_EFECTY -> {
                showEfectyScreenCode(actionCode)
            }
            PAYMENT_TYPE_ALFAMART -> {
                showAlfamartScreenCode(actionCode)
            }
            PAYMENT_TYPE_PUNTO_PAGO -> {
                showPuntoPagoScreenCode(actionCode)
            }
            PAYMENT_TYPE_SENCILLITO -> {
                showSencillitoScreenCode(actionCode)
            }
            PAYMENT_TYPE_PUNTO_XPRESS -> {
                showPuntoXpressScreenCode(actionCode)
            }
            PAYMENT_TYPE_PAGOFACIL -> {
                showPagofacilScreenCode(actionCode)
            }
            PAYMENT_TYPE_RAPI_PAGO -> {
                showRapiPagoScreenCode(actionCode)
            }
            PAYMENT_TYPE_BANCO_POPULAR -> {
                showBancoPopularScreenCode(actionCode)
            }
            PAYMENT_TYPE_TRANSFERENCIA_30 -> {
                showTransferencia30ScreenCode(actionCode)
            }
            PAYMENT_TYPE_BOLETO -> {
                showBoletoScreenCode(actionCode)
            }
            PAYMENT_TYPE_BANK_TRANSFER_AR -> {
                showBankTransferArScreenCode(actionCode)
            }
            PAYMENT_TYPE_PAGO_AL_PASO -> {
                showPagoAlPasoScreenCode(actionCode)
            }
            PAYMENT_TYPE_7ELEVEN -> {
                showSevenElevenScreenCode(actionCode)
            }
            else -> {
                showNotificationView(PaymentStates.INTERNAL_ERROR)
            }
        }
    }

    /**
     * No start URL is given. The page comes from the HTML string, and the success and error URLs
     * are still watched, with the same handling as in startWebView.
     */
    private fun requestHtmlPayment(actionHtmlRequest: PaymentActionHtmlResponse) {
        val view = CustomWebView(this)
        container.addView(view, ConstraintLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
        view.options = CustomWebView.WebViewOptions(
                onSuccess = actionHtmlRequest.successUrl to { continueViewModel.onActionCompleted() },
                onError = actionHtmlRequest.errorUrl to { continueViewModel.onActionCompleted() },
                onCustomTabLaunched = { finishWithResult(Activity.RESULT_CANCELED, "PROCESSING") }
            )
        // loadDataWithBaseURL takes the string as page content with the given MIME type and encoding.
        view.loadDataWithBaseURL(null, actionHtmlRequest.htmlResponse, "text/html", "UTF-8", null)
        continueViewModel.onPaymentStarted()
    }

    /**
     * Only the DE_UNA type leaves the SDK, going to an app or the browser; every other redirect
     * opens in the embedded web view.
     */
    private fun mapActionRedirect(action: RedirectAction) {
        if (action.type == PAYMENT_TYPE_DE_UNA) {
            launchDeUnaApp(action)
        } else {
            startWebView(action)
        }
    }

    /**
     * Reached from onInstallmentStatus. Example: securityCode or document required shows the CVV
     * form first. Otherwise, non-null installments show the installment screen, and null
     * installments continue at once with no card information and a payer built by startViewModel.
     */
    private fun showInstallments(action: PaymentActionEnrolledCard) {
        val requiredFieldsCvv = action.requiredFields?.securityCode
        val requiredFieldsDocument = action.requiredFields?.document
        if (requiredFieldsCvv == true || requiredFieldsDocument == true) {
            showCardCvvForm(action)
            return
        }

        action.installments?.let {
            showInstallmentScreen(action)
        } ?: startViewModel.continueEnrolledCardPayment(
            paymentCardInformation = null, startViewModel.createCustomerPayer()
        )
    }

    /**
     * The "activity_param_show_payment_status_screen" extra defaults to true when absent. When it
     * is false, the activity closes at once with paymentState and paymentSubState is ignored.
     */
    private fun showNotificationView(paymentState: PaymentStates, paymentSubState: PaymentSubStates = PaymentSubStates.NONE) {
        if (intent.getBooleanExtra("activity_param_show_payment_status_screen", true)) {
            val view = MessageNotificationView(this)
            val message = getMessageByState(
                if (paymentState == PaymentStates.PENDING && paymentSubState != PaymentSubStates.NONE) {
                    PaymentStates.PENDING_AUTHORIZED
                } else {
                    paymentState
                }
            )
            view.setUpView(message)
            container.addView(view.view, MATCH_PARENT, MATCH_PARENT)
        } else {
            closeByPaymentState(paymentState)
        }
    }

    /**
     * Success and pending states get a success-style button; failure states get an error-style
     * button. Only the fallback offers both: close with the state, or retry through
     * continueViewModel.onTryAgainAction.
     */
    private fun getMessageByState(state: PaymentStates): NotificationViewState {
        return when (state) {
            PaymentStates.SUCCEEDED -> NotificationViewState(
                icon = R.drawable.ic_notification_success,
                title = R.string.payment_notification_success_title,
                subTitle = R.string.payment_notification_success_subTitle,
                onSuccessButton = Pair(
                    R.string.payment_notification_success_action,
                    { closeByPaymentState(state) }
                ),
                status = state.name
            )
            // The button closes as PENDING, not as PENDING_AUTHORIZED. closeByPaymentState has no
            // branch for PENDING_AUTHORIZED and would end it as -2 with "INTERNAL_ERROR".
            PaymentStates.PENDING_AUTHORIZED -> NotificationViewState(
                icon = R.drawable.ic_notification_success,
                title = R.string.payment_notification_pending_authorized_title,
                subTitle = R.string.payment_notification_pending_authorized_subtitle,
                onSuccessButton = Pair(
                    R.string.payment_notification_continue_button,
                    { closeByPaymentState(PaymentStates.PENDING) }
                ),
                status = state.name
            )
            PaymentStates.PENDING -> NotificationViewState(
                icon = R.drawable.ic_notification_pending,
                title = R.string.payment_notification_pending_title,
                subTitle = R.string.payment_notification_pending_subTitle,
                onSuccessButton = Pair(
                    R.string.payment_notification_pending_action,
                    { closeByPaymentState(state) }
                ),
                status = state.name
            )
            PaymentStates.CANCELED -> NotificationViewState(
                icon = R.drawable.ic_notification_cancelled,
                title = R.string.payment_notification_cancelled_title,
                subTitle = R.string.payment_notification_cancelled_subTitle,
                onErrorButton = Pair(
                    R.string.payment_notification_cancelled_action,
                    { closeByPaymentState(state) }
                ),
                status = state.name
            )
            PaymentStates.EXPIRED -> NotificationViewState(
                icon = R.drawable.ic_notification_expired,
                title = R.string.payment_notification_expired_title,
                subTitle = R.string.payment_notification_expired_subTitle,
                onErrorButton = Pair(
                    R.string.payment_notification_expired_action,
                    { closeByPaymentState(state) }
                ),
                status = state.name
            )
            // Shares its texts with the fallback below but uses the cancelled icon and offers no
            // retry.
            PaymentStates.ERROR -> NotificationViewState(
                icon = R.drawable.ic_notification_cancelled,
                title = R.string.payment_notification_error_title,
                subTitle = R.string.payment_notification_error_subTitle,
                onErrorButton = Pair(
                    R.string.payment_notification_error_action,
                    { closeByPaymentState(state) }
                ),
                status = state.name
            )
            else -> NotificationViewState(
                icon = R.drawable.ic_notification_internal_error,
                title = R.string.payment_notification_error_title,
                subTitle = R.string.payment_notification_error_subTitle,
                onErrorButton = Pair(
                    R.string.payment_notification_error_action,
                    { closeByPaymentState(state) }
                ),
                onSuccessButton = Pair(
                    R.string.payment_notification_internal_error_action,
                    { continueViewModel.onTryAgainAction() }
                ),
                status = state.name
            )
        }
    }

    /**
     * Used for start-flow errors. The close button calls finish() without a result, so the caller
     * sees RESULT_CANCELED with no PAYMENT_STATE unless one was set earlier. Retry goes to
     * startViewModel, not the continue view model.
     */
    private fun getErrorView(): NotificationViewState {
        return NotificationViewState(
            icon = R.drawable.ic_notification_internal_error,
            title = R.string.payment_notification_error_title,
            subTitle = R.string.payment_notification_error_subTitle,
            onErrorButton = Pair(
                R.string.payment_notification_error_action,
                { finish() }
            ),
            onSuccessButton = Pair(
                R.string.payment_notification_internal_error_action,
                { startViewModel.onTryAgainAction() }
            ),
            status = PaymentStates.ERROR.name
        )
    }

    /**
     * Only SUCCEEDED returns RESULT_OK. Every state not listed, including INTERNAL_ERROR, ends as
     * -2 with "INTERNAL_ERROR".
     */
    private fun closeByPaymentState(state: PaymentStates) = when (state) {
        PaymentStates.SUCCEEDED -> finishWithResult(Activity.RESULT_OK, "SUCCEEDED")
        PaymentStates.PENDING -> finishWithResult(Activity.RESULT_CANCELED, "PROCESSING")
        // CANCELED and EXPIRED both report "REJECT", so the caller cannot tell them apart from the
        // result alone.
        PaymentStates.CANCELED -> finishWithResult(-2, "REJECT")
        PaymentStates.EXPIRED -> finishWithResult(-2, "REJECT")
        PaymentStates.ERROR -> finishWithResult(-2, "FAIL")
        else -> finishWithResult(-2, "INTERNAL_ERROR")
    }

    private fun finishCanceledByUser() {
        finishWithResult(Activity.RESULT_CANCELED, "CANCELED")
    }

    /**
     * The fraud parameters are cleared before the result is set, on every exit that passes through
     * here. The token return in notifyToken and the plain finish() callbacks do not pass through
     * here.
     */
    private fun finishWithResult(result: Int, paymentStatus: String) {
        val intent = Intent()
        continueViewModel.clearFraudParamRepository()
        intent.putExtra("PAYMENT_STATE", paymentStatus)
        setResult(result, intent)
        finish()
    }

    /**
     * The form submits to startViewModel.continueEnrolledCardPayment, the same target as the
     * installment screen and the no-installments case in showInstallments.
     */
    private fun showCardCvvForm(actionCardCvvForm: PaymentActionEnrolledCard) {
        val screen = PaymentCardCvvScreen(this)
        screen.setUpView(
            actionCardCvvForm,
            { finishCanceledByUser() },
            startViewModel::continueEnrolledCardPayment
        )
        container.addView(screen.view, MATCH_PARENT, MATCH_PARENT)
    }

    private fun showInstallmentScreen(action: PaymentActionEnrolledCard) {
        val screen = PaymentCardInstallmentScreen(this)
        screen.setUpView(
            action.installments,
            { finishCanceledByUser() },
            startViewModel::continueEnrolledCardPayment
        )
        container.addView(screen.view, MATCH_PARENT, MATCH_PARENT)
    }

    /**
     * Serves bank transfer, PSE without required issuers, and every non-card type not otherwise
     * matched; the submitted data goes to startViewModel.updatePayerInformation.
     */
    private fun showBankTransferForm(paymentActionForm: PaymentActionForm) {
        val screen = PaymentCustomerFormScreen(this)
        screen.setUpView(
            paymentActionForm,
            { finishCanceledByUser() },
            startViewModel::updatePayerInformation
        )
        container.addView(screen.view, MATCH_PARENT, MATCH_PARENT)
    }

    private fun showDynamicPseFormScreen() {
        val screen = DynamicPseFormScreen(
            context = this,
            lifecycle = lifecycle
        )
        // Reading startViewModel here builds it if it does not exist yet; the local function below
        // then captures this instance.
        val viewModel = startViewModel

        // The local function gives setUpView a function reference with the signature it expects,
        // forwarding to the captured view model.
        fun updatePayerInformation(documentNumber: String, payer: CustomerPayer?) {
            viewModel.updatePayerInformation(documentNumber, payer)
        }

        screen.setUpView(
            onClose = { finishCanceledByUser() },
            isLoading = { showLoading(it) },
            onCompleteForm = ::updatePayerInformation,
            onError = { showNotificationError() }
        )
        container.addView(screen.view, MATCH_PARENT, MATCH_PARENT)
    }

    private fun showNotificationError() {
        val view = MessageNotificationView(this)
        view.setUpView(getErrorView())
        container.addView(view.view, MATCH_PARENT, MATCH_PARENT)
    }

    private fun showCardForm(formInformation: PaymentActionForm) {
        val screen = PaymentCardFormScreen(this)
        val viewModel = startViewModel

        fun updateCardInformation(
            creditCard: PaymentCardInformation,
            paymentCustomer: CustomerPayer,
            installments: InstallmentsInformation?
        ) {
            viewModel.updateCardInformation(creditCard, paymentCustomer, installments)
        }

        screen.setUpView(
            formInformation,
            { finishCanceledByUser() },
            ::updateCardInformation
        )
        container.addView(screen.view, MATCH_PARENT, MATCH_PARENT)
    }

    private fun showCardSteps(formInformation: PaymentActionForm) {
        val screen = PaymentCardStepScreen(this)
        // As in showCardForm, the view model is read once and wrapped in a local function so the
        // screen receives a plain function reference.
        val viewModel = startViewModel

        fun updateCardInformation(
            creditCard: PaymentCardInformation,
            paymentCustomer: CustomerPayer,
            installments: InstallmentsInformation?
        ) {
            viewModel.updateCardInformation(creditCard, paymentCustomer, installments)
        }

        screen.setUpView(
            formInformation,
            { finishCanceledByUser() },
            ::updateCardInformation
        )
        container.addView(screen.view, MATCH_PARENT, MATCH_PARENT)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 991 is handled here; any other request code is left to the call to
        // super above.
        when (requestCode) {
            // Google Pay payment data request
            991 -> {
                when (resultCode) {
                    Activity.RESULT_OK -> {
                        // If data is null or PaymentData.getFromIntent returns null, nothing is
                        // called and the activity stays on its current screen.
                        data?.let { intent ->
                            PaymentData.getFromIntent(intent)?.let { paymentData ->
                                handlePaymentSuccess(paymentData)
                            }
                        }
                    }
                    Activity.RESULT_CANCELED -> {
                        // The user closing the payment sheet is reported as CANCELED, which ends
                        // as -2 with "REJECT", not the "CANCELED" that back press reports.
                        closeByPaymentState(PaymentStates.CANCELED)
                    }
                    // Google Pay error result
                    1 -> {
                        closeByPaymentState(PaymentStates.INTERNAL_ERROR)
                    }
                }
            }
        }
    }

    /**
     * The PaymentData JSON is read through extension helpers into a PaymentMethodDetailsDTO and
     * sent to completePayment. Any JSONException thrown in the block closes the activity as
     * INTERNAL_ERROR (-2).
     */
    private fun handlePaymentSuccess(paymentData: PaymentData) {
        try {
            val paymentInformation = paymentData.toJson()
            val gpay = JSONObject(paymentInformation)
            val protocolVersion = gpay.getProtocolVersion()
            // Example: protocol "ECv2" sets flow to PAYMENT_TYPE_GOOGLE_PAY; any other protocol,
            // or a null one, leaves flow null.
            val flow = if (protocolVersion == "ECv2") PAYMENT_TYPE_GOOGLE_PAY else null
            val token = gpay.getToken()
            val issuerNetwork = gpay.getCardNetwork()
            val last4Notation = gpay.getCardDetails()
            val issuerNetwork1 = gpay.getCardNetwork()
            // Arguments go by position. Only the third (last4Notation), sixth and seventh (both
            // the card network) are non-null.
            val gPayCardDataDTO = CardDataDTO(
                null,
                null,
                last4Notation,
                null,
                null,
                issuerNetwork1,
                issuerNetwork,
                null,
                null,
                null
            )
            // JSONObject.toString writes the parsed object again without whitespace, so the raw
            // JSON stored in the wallet may differ in form from what PaymentData returned.
            val rawJson = gpay.toString()
            val wallet = WalletDTO(token, protocolVersion, gPayCardDataDTO, rawJson)
            val paymentMethodDetails = PaymentMethodDetailsDTO(wallet, flow)
            continueViewModel.completePayment(paymentToken = paymentMethodDetails)
        } catch (e: JSONException) {
            closeByPaymentState(PaymentStates.INTERNAL_ERROR)
        }
    }

    /**
     * Entries are keyed by Class.name and tried in order: a cached instance, then a creator that
     * runs once and is cached, then a factory that builds a new object on every call. The casts
     * are unchecked, so a wrong registration fails only where the value is used.
     */
    private fun <T : Any> Injector.provider(clazz: Class<T>): T {
        val className = clazz.name
        return if (instances.containsKey(className)) {
            instances[className] as T
        } else if (creators.containsKey(className)) {
            val instance = (creators[className] as () -> T).invoke()
            instances[className] = instance
            instance
        } else if (factories.containsKey(className)) {
            (factories[className] as () -> T).invoke()
        } else {
            throw Exception("${clazz.canonicalName}Object not injected ")
        }
    }

    /**
     * The loader is set first, with a null origin passed as an empty string. All views are then
     * removed, so a state with neither an error nor an action leaves the container empty.
     */
    private fun validateStartState(paymentViewState: PaymentViewState) {
        showLoading(viewState = paymentViewState.isLoading, origin = paymentViewState.origin ?: "")
        container.removeAllViews()
        when {
            paymentViewState.errorModel != null -> {
                showNotificationError()
            }
            else -> {
                startPaymentAction(paymentViewState.actionModel)
            }
        }
    }

    /**
     * The loader is touched only after notifyToken has switched to the continue flow. The view is
     * cleared on every state, and when errorModel is set the INTERNAL_ERROR view is added before
     * the state check below runs.
     */
    private fun validateContinueState(paymentViewState: ContinueCheckoutViewState) {
        if (isInContinueFlow) {
            showLoading(viewState = paymentViewState.isLoading, origin = paymentViewState.origin ?: "")
        }
        container.removeAllViews()
        if (paymentViewState.errorModel != null) {
            showNotificationView(PaymentStates.INTERNAL_ERROR)
        }
        // NONE means no final state yet, so actionModel picks the next screen. Any other state
        // ends in a notification, or closes at once when the status screen is disabled.
        if (paymentViewState.state == PaymentStates.NONE) {
            continuePaymentAction(paymentViewState.actionModel)
        } else {
            showNotificationView(paymentViewState.state, paymentViewState.subState)
        }
    }
}
