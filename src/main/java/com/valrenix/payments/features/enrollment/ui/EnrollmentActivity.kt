/*
 * Hosts the enrollment flow in one screen: it resolves its view model from the injector, listens
 * to its view-state stream, and swaps a single full-screen container between a loader, web views,
 * card or customer forms, an external-app handoff and result notifications. Each emitted state
 * goes through handleViewState and then validateState, which either dispatches the pending action
 * or shows a status notification. Every exit runs through finishWithResult, which clears stored
 * session data, reports the completion event and returns the status string in the result intent.
 * The container must exist (set in onCreate) before any state arrives, which happens only after
 * onResume subscribes.
 */
package com.valrenix.payments.features.enrollment.ui

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.TextAppearanceSpan
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.valrenix.payments.R
import com.valrenix.payments.base.extensions.appendSpace
import com.valrenix.payments.core.Yuno
import com.valrenix.payments.core.useCases.EventsType
import com.valrenix.payments.di.getInjector
import com.valrenix.payments.features.base.models.RedirectAction
import com.valrenix.payments.features.base.ui.activities.BaseActivity
import com.valrenix.payments.features.base.ui.screens.CardFormType
import com.valrenix.payments.features.base.ui.views.CustomWebView
import com.valrenix.payments.features.base.ui.views.MessageNotificationView
import com.valrenix.payments.features.base.ui.views.NotificationViewState
import com.valrenix.payments.features.base.ui.views.urlstrategy.DeeplinkWebViewUrlLoadingStrategy
import com.valrenix.payments.features.base.ui.views.urlstrategy.YunoUrlLoadingStrategy
import com.valrenix.payments.features.enrollment.ENROLLMENT_TYPE_NUPAY_ENROLLED
import com.valrenix.payments.features.enrollment.models.EnrolledActionForm
import com.valrenix.payments.features.enrollment.models.EnrollmentCategories
import com.valrenix.payments.features.enrollment.models.EnrollmentState
import com.valrenix.payments.features.enrollment.models.EnrollmentSubStates
import com.valrenix.payments.features.enrollment.ui.screens.EnrollmentCardFormScreen
import com.valrenix.payments.features.enrollment.ui.screens.EnrollmentCardStepScreen
import com.valrenix.payments.features.enrollment.ui.screens.EnrollmentCustomerFormScreen
import com.valrenix.payments.features.enrollment.viewModels.EnrollmentViewModel
import com.valrenix.payments.features.enrollment.viewModels.EnrollmentViewState
import com.valrenix.payments.network.services.core.models.EventDTO
import com.valrenix.payments.network.services.core.models.EventMetaDataDTO
import com.valrenix.payments.network.services.core.models.ParamsDTO
import com.valrenix.payments.preferences.PreferencesKey
import com.valrenix.payments.preferences.PrefsManager
import io.reactivex.rxjava3.internal.functions.Functions
import nupay.NupayScreenState
import io.reactivex.rxjava3.internal.observers.LambdaObserver
import unnamed.ClickHandler

internal class EnrollmentActivity : BaseActivity() {

    /**
     * Single root view. Every screen change removes its children and adds one full-size child, so
     * only one screen is ever shown.
     */
    private lateinit var container: LinearLayout
    /**
     * Set to true the first time a web view or card form is shown and never cleared in this class.
     * Later states then reuse the current screen instead of rebuilding it.
     */
    private var isEnrollmentInProcess = false
    /**
     * Set by onPause so the next onResume can report a return event. It starts false, so the first
     * resume after creation reports nothing.
     */
    private var isReturning = false

    /**
     * Resolved on first use by checking three injector maps in order. A cached instance wins. A
     * creator is run once and its result is cached in instances, so later lookups return the same
     * object. A factory builds a fresh object on every lookup, but lazy runs this block only once
     * per activity. If none of the maps has the name, it throws.
     */
    private val viewModel: EnrollmentViewModel by lazy {
        val injector = getInjector()
        val name = EnrollmentViewModel::class.java.name
        when {
            injector.instances.containsKey(name) -> injector.instances[name] as EnrollmentViewModel
            injector.creators.containsKey(name) -> {
                val instance = injector.creators[name]!!.invoke()
                injector.instances[name] = instance
                instance as EnrollmentViewModel
            }
            injector.factories.containsKey(name) -> injector.factories[name]!!.invoke() as EnrollmentViewModel
            else -> throw Exception("Object not injected ${EnrollmentViewModel::class.java.canonicalName}")
        }
    }

    /**
     * Maps a final state to a result code and status string. SUCCEEDED gives RESULT_OK with
     * "SUCCEEDED". PENDING gives RESULT_CANCELED with "PROCESSING". CANCELED and EXPIRED give -2
     * with "REJECT", and ERROR gives -2 with "FAIL". Any other state, for example INTERNAL_ERROR
     * or NONE, gives -2 with "INTERNAL_ERROR".
     */
    private fun closeByPaymentState(state: EnrollmentState) {
        when (state) {
            EnrollmentState.SUCCEEDED -> finishWithResult(Activity.RESULT_OK, EnrollmentState.SUCCEEDED.name)
            EnrollmentState.PENDING -> finishWithResult(Activity.RESULT_CANCELED, "PROCESSING")
            EnrollmentState.CANCELED -> finishWithResult(-2, "REJECT")
            EnrollmentState.EXPIRED -> finishWithResult(-2, "REJECT")
            EnrollmentState.ERROR -> finishWithResult(-2, "FAIL")
            else -> finishWithResult(-2, EnrollmentState.INTERNAL_ERROR.name)
        }
    }

    /**
     * User-initiated exits from the forms return RESULT_CANCELED with "CANCELED", without passing
     * through closeByPaymentState.
     */
    private fun finishCanceledByUser() {
        finishWithResult(Activity.RESULT_CANCELED, EnrollmentState.CANCELED.name)
    }

    /**
     * Common exit path. It clears stored session data, reports the completion event with the
     * status, flushes the batched events, then sets the result and finishes. The status string is
     * both reported and put under "ENROLLMENT_STATE".
     */
    private fun finishWithResult(result: Int, paymentStatus: String) {
        val resultIntent = Intent()

        // remove sessions
        val injector = getInjector()
        // Same three-map injector lookup as the view model. A factory-backed PrefsManager is built
        // anew here on each call.
        val name = PrefsManager::class.java.name
        val prefsManager = when {
            injector.instances.containsKey(name) -> injector.instances[name] as PrefsManager
            injector.creators.containsKey(name) -> {
                val instance = injector.creators[name]!!.invoke()
                injector.instances[name] = instance
                instance as PrefsManager
            }
            injector.factories.containsKey(name) -> injector.factories[name]!!.invoke() as PrefsManager
            else -> throw Exception("Object not injected ${PrefsManager::class.java.canonicalName}")
        }
        // Drops the stored customer session and country code, so a later flow cannot reuse this
        // session's values.
        prefsManager.remove(this, PreferencesKey("CUSTOMER_SESSION_PREFERENCE_KEY", ""))
        prefsManager.remove(this, PreferencesKey("COUNTRY_CODE_PREFERENCE_KEY", ""))

        // The event is reported before the batch is published, so it is included in this flush
        // rather than waiting for onStop.
        reportEvents(EventsType.enrollCheckoutSdk_completed, paymentStatus)
        publishBatch?.publishBatch(this)

        resultIntent.putExtra("ENROLLMENT_STATE", paymentStatus)
        setResult(result, resultIntent)
        finish()
    }

    /**
     * Builds the notification content for a state. Each known state gets its own icon and strings
     * plus one button that calls closeByPaymentState. Any other state gets two buttons.
     */
    private fun getMessageByState(state: EnrollmentState): NotificationViewState {
        val notificationViewState: NotificationViewState

        when (state) {
            // For SUCCEEDED and PENDING the close action sits in the second action slot and the
            // first slot is null.
            EnrollmentState.SUCCEEDED -> {
                notificationViewState = NotificationViewState(
                    R.drawable.ic_notification_success,
                    R.string.enrollment_notification_success_title,
                    R.string.enrollment_notification_success_subTitle,
                    null,
                    Pair(
                        R.string.payment_notification_success_action,
                        {
                            this@EnrollmentActivity.closeByPaymentState(state)
                        }
                    ),
                    state.name
                )
            }
            EnrollmentState.PENDING -> {
                notificationViewState = NotificationViewState(
                    R.drawable.ic_notification_pending,
                    R.string.enrollment_notification_pending_title,
                    R.string.enrollment_notification_pending_subTitle,
                    null,
                    Pair(
                        R.string.enrollment_notification_pending_action,
                        {
                            this@EnrollmentActivity.closeByPaymentState(state)
                        }
                    ),
                    state.name
                )
            }
            // For CANCELED, EXPIRED and ERROR the close action goes in the first action slot and
            // the second slot is null.
            EnrollmentState.CANCELED -> {
                notificationViewState = NotificationViewState(
                    R.drawable.ic_notification_cancelled,
                    R.string.enrollment_notification_cancelled_title,
                    R.string.enrollment_notification_cancelled_subTitle,
                    Pair(
                        R.string.enrollment_notification_cancelled_action,
                        {
                            this@EnrollmentActivity.closeByPaymentState(state)
                        }
                    ),
                    null,
                    state.name
                )
            }
            EnrollmentState.EXPIRED -> {
                notificationViewState = NotificationViewState(
                    R.drawable.ic_notification_expired,
                    R.string.enrollment_notification_expired_title,
                    R.string.enrollment_notification_expired_subTitle,
                    Pair(
                        R.string.enrollment_notification_expired_action,
                        {
                            this@EnrollmentActivity.closeByPaymentState(state)
                        }
                    ),
                    null,
                    state.name
                )
            }
            EnrollmentState.ERROR -> {
                notificationViewState = NotificationViewState(
                    R.drawable.ic_notification_internal_error,
                    R.string.enrollment_notification_error_title,
                    R.string.enrollment_notification_error_subTitle,
                    Pair(
                        R.string.enrollment_notification_error_action,
                        {
                            this@EnrollmentActivity.closeByPaymentState(state)
                        }
                    ),
                    null,
                    state.name
                )
            }
            else -> {
                // Fallback for INTERNAL_ERROR and unlisted states. This action asks the view model
                // for the state again instead of closing, so a new state emission can replace the
                // notification.
                val action: Pair<Int, () -> Unit> = Pair(
                    R.string.enrollment_notification_internal_error_action,
                    {
                        viewModel.getState()
                    }
                )

                // finalizar el flujo
                val primaryAction: Pair<Int, () -> Unit> = Pair(
                    R.string.enrollment_notification_error_action,
                    {
                        this@EnrollmentActivity.closeByPaymentState(state)
                    }
                )
                notificationViewState = NotificationViewState(
                    R.drawable.ic_notification_internal_error,
                    R.string.enrollment_notification_error_title,
                    R.string.enrollment_notification_error_subTitle,
                    primaryAction, action,
                    state.name
                )

            }
        }
        return notificationViewState
    }

    /**
     * Back always finishes with a user cancellation before the default handling runs.
     */
    override fun onBackPressed() {
        finishWithResult(Activity.RESULT_CANCELED, EnrollmentState.CANCELED.name)
        super.onBackPressed()
    }


    /**
     * Entry point for each view-state emission. Errors are logged and reported first, whatever the
     * state.
     */
    private fun handleViewState(state: EnrollmentViewState) {
        state.errorModel?.let {
            logsReporter?.reportLog(
                EventDTO(
                    level = "ERROR",
                    errorOrigin = "enrollment",
                    errorMessage = it.errorMessage,
                    stepFunction = "enrollmentViewModel",
                ),
                this
            )

            reportEvents(EventsType.sdk_error, errorOrigin = it.errorMessage)
        }
        // Event logging configuration carried by the state is registered before any screen change.
        state.eventsLogsConfig?.let { registerEventsLogsConfig(it) }
        // A null state and the additional-step sub-state both go through validateState. Any other
        // final state goes straight to the notification when the caller asked for status only.
        when (val enrollmentState = state.state) {
            null -> validateState(state)
            else -> {
                when (state.subStates) {
                    EnrollmentSubStates.WAITING_ADDITIONAL_STEP -> validateState(state)
                    else -> {
                        val showEnrollmentStatusOnly = intent.getBooleanExtra(
                            "activity_param_show_enrollment_status_only",
                            false
                        )
                        if (showEnrollmentStatusOnly) {
                            showNotificationView(enrollmentState, state.origin)
                        } else {
                            validateState(state)
                        }
                    }
                }
            }
        }
    }

    /**
     * Works in two passes. The first pass sets the loader from the state. The second picks the
     * content: the error notification, the next action, or a status notification.
     */
    private fun validateState(state: EnrollmentViewState) {

        when {
            state.isLoading -> showLoading(true, origin = state.origin ?: "")
            // A NONE state carrying a redirect keeps the loader as it is, so it stays up until the
            // web view reports it has stopped loading.
            state.state == EnrollmentState.NONE && state.action is RedirectAction -> {
                // loader left unchanged
            }
            else -> showLoading(false, origin = state.origin ?: "")
        }
        when {
            // Any error model wins over the state and shows the INTERNAL_ERROR notification.
            state.errorModel != null -> {
                showNotificationView(EnrollmentState.INTERNAL_ERROR, state.origin ?: "")
            }
            // A null state also takes this branch, because null is not NONE. Without the
            // additional-step sub-state, the let below then does nothing.
            state.state != EnrollmentState.NONE -> {
                if (state.subStates == EnrollmentSubStates.WAITING_ADDITIONAL_STEP) {
                    // With a pending extra step the action is dispatched just as for NONE. An
                    // action of any other type is ignored.
                    state.action?.let {
                        when (it) {
                            is RedirectAction -> mapRedirectActionType(state.type ?: "", it)

                            is EnrolledActionForm -> mapEnrolledActionForm(it)
                            else -> { }
                        }
                    }
                } else {
                    state.state?.let {
                        showNotificationView(it, state.origin)
                    }
                }
            }
            else -> {
                // NONE means no outcome yet, so only the action decides what is shown.
                state.action?.let {
                    when (it) {
                        is RedirectAction -> mapRedirectActionType(state.type ?: "", it)
                        is EnrolledActionForm -> mapEnrolledActionForm(it)
                        else -> { }
                    }
                }
            }
        }
    }

    /**
     * The container is cleared only before the first form. For the enrolled type the customer form
     * is added every time. Any other type shows a card form only once.
     */
    private fun mapEnrolledActionForm(actionForm: EnrolledActionForm) {
        if (!isEnrollmentInProcess) {
            container.removeAllViews()
        }
        when (actionForm.type) {
            ENROLLMENT_TYPE_NUPAY_ENROLLED -> {
                showEnrollCustomerForm(actionForm)
            }
            else -> {
                if (!isEnrollmentInProcess) {
                    whichCardFormShow()
                }
            }
        }
    }

    /**
     * Chooses the handler from the action's own type: the enrolled type hands off to the external
     * app, and any other type opens a web view. The type argument is used only to pick the web
     * view's URL strategy.
     */
    private fun mapRedirectActionType(
        type: String,
        action: RedirectAction
    ) {
        when (action.type) {
            ENROLLMENT_TYPE_NUPAY_ENROLLED -> {
                tryToStartNupayApp(action)
            }

            else -> startWebView(type, action)
        }
    }


    /**
     * The container fills the whole window and is the activity's only content view.
     */
    private fun initContainer() {
        container = LinearLayout(this)

        this.setContentView(container, ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT,
        ))
    }

    /**
     * The container is created before anything else can touch the lateinit field. Adding the view
     * model as a lifecycle observer also triggers its lazy lookup here.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Portrait is forced only on API 29 (Q) and later. Older devices keep their default
        // orientation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        }



        initContainer()
        addEnvLabel()

        this.lifecycle.addObserver(viewModel)
        // The loader is shown until the first state arrives.
        showLoading(true)
    }


    override fun onStop() {
        // Flushes batched events whenever the screen leaves the foreground.
        publishBatch?.publishBatch(this)

        super.onStop()
    }


    /**
     * If the loader times out, the INTERNAL_ERROR notification or close path is shown.
     */
    override fun onLoaderTimeOut() {
        super.onLoaderTimeOut()
        showNotificationView(EnrollmentState.INTERNAL_ERROR)
    }



    /**
     * Sends one event tagged with the view model's customer session and country code. It returns
     * silently when no event reporter is set, so calls are harmless early or in tests.
     */
    private fun reportEvents(
        eventsType: EventsType,
        enrollmentStatus: String? = null,
        formType: String? = null,
        errorOrigin: String? = null
    ) {
        val reporter = this.eventReporter ?: return
        val eventsTypeName = eventsType.name
        val customerSessionId = viewModel.customerModel.customerSession
        val eventME = EventMetaDataDTO(viewModel.customerModel.countryCode)

        reporter.reportEvent(EventDTO(event = eventsTypeName, customerSession = customerSessionId, metadata = eventME, params = ParamsDTO(
            formType = formType,
            enrollmentStatus = enrollmentStatus
        ), errorOrigin = errorOrigin), this)

    }

    /**
     * Builds the web view only on the first redirect. Later calls only mark the flow as in
     * process. The strategy is chosen by comparing the type string with one EnrollmentCategories
     * enum name. For example, a type equal to that name uses the view model's strategy, and ""
     * falls back to the deeplink strategy.
     */
    private fun startWebView(type: String, action: RedirectAction) {
        if (!isEnrollmentInProcess) {
            container.removeAllViews()

            val strategy: YunoUrlLoadingStrategy = when (type) {
                EnrollmentCategories.MERCADO_PAGO_WALLET.name -> viewModel.mercadoPagoWebViewStrategy
                else -> DeeplinkWebViewUrlLoadingStrategy()
            }

            val webView = CustomWebView(this, strategy)
            container.addView(webView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            webView.options = 
                CustomWebView.WebViewOptions(
                    action.initUrl,
                    Pair(action.successUrl, {
                        // Success and error URLs both trigger the same completion call. The
                        // outcome then comes back through the next view-state emission, not from
                        // the URL.
                        viewModel.onCompleteAction()
                    }),
                    Pair(action.errorUrl, {
                        viewModel.onCompleteAction()
                    }),
                    { onBackPressed() },
                    onStopLoading = {
                        showLoading(false)
                    },
                    onCustomTabLaunched = {
                        container.removeAllViews()
                        viewModel.onCompleteAction()
                    }
                )
            

            // Tells the view model the web view is up after the options are set.
            viewModel.onWebViewStarted()
        }
        isEnrollmentInProcess = true
    }

    /**
     * One-page card form. Cancel ends as a user cancellation, and submit forwards the card and
     * payer to the view model.
     */
    private fun showCardForm() {
        val cardFormScreen = EnrollmentCardFormScreen(this)
        cardFormScreen.setUpView(
            viewModel.customerModel.countryCode,
            { finishCanceledByUser() },
            { card, payer ->
                viewModel.onCompleteCardForm(card, payer)
            }
        )
        container.addView(
            cardFormScreen.view,
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
    }

    /**
     * Step-by-step variant with the same callbacks. Only this variant reports the form-viewed
     * event, with form type "step_by_step".
     */
    private fun showCardSteps() {
        val cardSteps = EnrollmentCardStepScreen(this)
        cardSteps.setUpView(
            viewModel.customerModel.countryCode,
            { finishCanceledByUser() },
            { card, payer ->
                viewModel.onCompleteCardForm(card, payer)
            }
        )

        reportEvents(EventsType.enrollPaymentMethodForm_viewed, formType = "step_by_step")

        container.addView(
            cardSteps.view,
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
    }

    /**
     * The form's model is a copy of the action with the country code replaced by the view model's,
     * so the received action is left unchanged.
     */
    private fun showEnrollCustomerForm(enrolledActionForm: EnrolledActionForm) {
        val customerForm = EnrollmentCustomerFormScreen(this)
        val model = enrolledActionForm.copy(countryCode = viewModel.customerModel.countryCode)
        customerForm.setUpView(
            model,
            { finishCanceledByUser() },
            { card, payer, walletInformation ->
                viewModel.onCompleteCardForm(card, payer, walletInformation)
            }
        )
        container.addView(
            customerForm.view,
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
    }

    /**
     * Reads the card flow from the global config. ONE_STEP gives the single form, and any other
     * value gives the step screen. Either way the flow is marked in process.
     */
    private fun whichCardFormShow() {
        if (Yuno.getInstance(this).config.cardFlow == CardFormType.ONE_STEP) {
            showCardForm()
        } else {
            showCardSteps()
        }
        isEnrollmentInProcess = true
    }

    /**
     * The loader is hidden first. When the "activity_param_show_enrollment_status_screen" extra is
     * false, the activity closes with the mapped result at once instead of showing the
     * notification. A missing extra counts as true.
     */
    private fun showNotificationView(enrollmentState: EnrollmentState, origin: String? = null) {
        showLoading(false, origin = origin ?: "")
        val showNotificationView = intent.getBooleanExtra("activity_param_show_enrollment_status_screen", true)

        if (showNotificationView) {
            val messageNotificationView = MessageNotificationView(this)
            messageNotificationView.setUpView(getMessageByState(enrollmentState), isEnrollment = true)
            container.removeAllViews()
            container.addView(
                messageNotificationView.view,
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            )
        } else {
            closeByPaymentState(enrollmentState)
        }
    }

    /**
     * Parses the action URL as an intent URI and pins it to a single package. getPackageInfo
     * throws NameNotFoundException when that package is absent, which switches to the fallback
     * screen.
     */
    private fun tryToStartNupayApp(action: RedirectAction) {
        container.removeAllViews()
        val intent = Intent.parseUri(action.initUrl, Intent.URI_INTENT_SCHEME)
        intent.setPackage("com.nu.production")
        try {
            packageManager.getPackageInfo(intent.getPackage().orEmpty(), 0)
            // When the package is present, the activity first finishes with PENDING ("PROCESSING"
            // with RESULT_CANCELED) and then launches the app in a new task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            closeByPaymentState(EnrollmentState.PENDING)
            this.startActivity(intent)
        } catch (e: PackageManager.NameNotFoundException) {
            starNupayInfoNoInstalledScreen(action.initUrl, action.code)
        }
    }

    /**
     * Fallback screen shown when the target app is missing. It binds the inflated views into a
     * NupayScreenState holder, wires the click handlers and builds the styled secure-payment line.
     * It also cancels the enrollment in the view model before showing the screen.
     */
    private fun starNupayInfoNoInstalledScreen(url: String, name: String? = null) {
        val nupayScreenState = NupayScreenState()
        nupayScreenState.activity = this
        val view: View = View.inflate(this, R.layout.screen_nupay_no_installed, null)
        nupayScreenState.view = view
        val closeImage = view.findViewById<ImageView>(R.id.imageView_close)
        val btnIntentNubank: Button = view.findViewById(R.id.button_intent_nubank)
        nupayScreenState.secureText = view.findViewById<TextView>(R.id.textView_secure_payment)
        nupayScreenState.titleText = view.findViewById<TextView>(R.id.textView_title)
        view.findViewById<ImageView>(R.id.imageView_close).setOnClickListener(ClickHandler(nupayScreenState, 0))
        btnIntentNubank.setOnClickListener(ClickHandler(nupayScreenState, 1))
        closeImage.setOnClickListener(ClickHandler(nupayScreenState, 2))
        // Closing from this screen ends the flow as CANCELED, giving result -2 with "REJECT".
        nupayScreenState.onClose = {
            closeByPaymentState(EnrollmentState.CANCELED)
        }
        nupayScreenState.url = url
        // Two spans over one builder. The first covers the secure-payment text, and the second
        // starts where it ended and covers the appended payment name in bold. With
        // SPAN_INCLUSIVE_EXCLUSIVE, text inserted at a span's start joins it, but text appended
        // after its end does not.
        val richText = SpannableStringBuilder()
        val textAppearanceSpanSecurePayment = TextAppearanceSpan(this, R.style.TextSmall_NeutralB)
        val start = richText.length
        richText.append(getString(R.string.secure_payment))
        richText.setSpan(textAppearanceSpanSecurePayment, start, richText.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        val textAppearanceSpan = TextAppearanceSpan(this, R.style.TextSmall_NeutralB_Bold)
        val spanStart = richText.length
        val word: String = this.getString(R.string.payment_name_YUNO)
        richText.appendSpace(word)
        richText.setSpan(textAppearanceSpan, spanStart, richText.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        nupayScreenState.secureText.text = richText
        // The title is the action code, which may be null.
        nupayScreenState.titleText.text = name
        viewModel.cancelEnrollment()
        container.removeAllViews()
        container.addView(
            nupayScreenState.view,
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
    }
    /**
     * Subscribes handleViewState to the view model's state stream. The observer is added to
     * disposables so its lifetime follows that container.
     */
    private fun subscribeViewModel() {
        val observer = LambdaObserver({ state: EnrollmentViewState -> handleViewState(state) }, Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer())
        viewModel.onStatusViewChange.subscribe(observer)
        disposables.add(observer)
    }

    /**
     * The subscription is made on every resume, so state handling starts only once the activity is
     * visible.
     */
    override fun onResume() {
        super.onResume()

        this.subscribeViewModel()

        // A return event is reported only after a pause. For example, create and resume report
        // nothing, pause reports Abandoned, and the next resume reports returned.
        if (isReturning) {
            reportEvents(EventsType.enrollCheckoutSdk_returned)
        }
        isReturning = false
    }

    /**
     * Every pause, including one caused by launching another screen, is reported as Abandoned and
     * marks the next resume as a return.
     */
    override fun onPause() {
        super.onPause()
        reportEvents(EventsType.enrollCheckoutSdk_Abandoned)
        isReturning = true
    }
}
