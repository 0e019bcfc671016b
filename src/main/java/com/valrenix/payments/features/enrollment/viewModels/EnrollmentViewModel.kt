/*
 * Drives the enrollment screen by holding one EnrollmentViewState in a BehaviorSubject that the UI
 * reads on the main thread. Construction fetches the enrollment state for the customer session.
 * Each fetch, card-form submission or socket message runs through onEnrollmentStateChange,
 * startFlowByEnrollmentState and notifyEnrollmentState, which copy the enrollment into the view
 * state and record the payment method code. Loading steps replace the whole state with an origin
 * tag and isLoading set. Failures keep the last state and attach an ErrorModelView whose message
 * is that tag. While an enrollment stays pending, validateHasToRefresh either opens a socket or,
 * after socket retries have failed, polls again after timeToRefresh through a main-looper handler.
 */
package com.valrenix.payments.features.enrollment.viewModels

import io.reactivex.rxjava3.internal.functions.Functions

import io.reactivex.rxjava3.internal.observers.ConsumerSingleObserver
import io.reactivex.rxjava3.internal.observers.LambdaObserver

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.subjects.BehaviorSubject

import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.lifecycle.LifecycleOwner
import com.valrenix.components.extensions.orFalse
import com.valrenix.payments.base.usesCases.ObjectNotifier
import com.valrenix.payments.base.viewModels.BaseViewModel
import com.valrenix.payments.base.viewModels.ErrorModelView
import com.valrenix.payments.core.useCases.UpdateSDKConfigurationUseCase
import com.valrenix.payments.features.base.models.RedirectAction
import com.valrenix.payments.features.base.ui.views.urlstrategy.DeeplinkInAppBrowserUrlLoadingStrategy
import com.valrenix.payments.features.base.ui.views.urlstrategy.DeeplinkWebViewUrlLoadingStrategy
import com.valrenix.payments.features.base.ui.views.urlstrategy.WebViewUrlLoadingStrategy
import com.valrenix.payments.features.base.ui.views.urlstrategy.YunoUrlLoadingStrategy
import com.valrenix.payments.features.enrollment.models.Enrollment
import com.valrenix.payments.features.enrollment.models.EnrollmentCardInformation
import com.valrenix.payments.features.enrollment.models.EnrollmentCustomerPayer
import com.valrenix.payments.features.enrollment.models.EnrollmentState
import com.valrenix.payments.features.enrollment.models.EnrollmentSubStates
import com.valrenix.payments.features.enrollment.models.getEnrollmentState
import com.valrenix.payments.features.enrollment.useCases.CancelEnrollmentUseCase
import com.valrenix.payments.features.enrollment.useCases.EnrollmentAckUseCase
import com.valrenix.payments.features.enrollment.useCases.EnrollmentCardUseCase
import com.valrenix.payments.features.enrollment.useCases.EnrollmentStateUseCase
import com.valrenix.payments.features.payment.models.CustomerModel
import com.valrenix.payments.features.payment.models.WalletInformation
import com.valrenix.payments.network.socket.ReceiveMessage
import com.valrenix.payments.network.socket.SendMessage
import com.valrenix.payments.network.socket.SocketManager
import com.valrenix.payments.network.socket.SocketMessageListenerAdapter

/**
 * Every request observer created here is added to disposables from BaseViewModel. timeToRefresh is
 * the delay in milliseconds given to Handler.postDelayed on both polling paths.
 */
internal class EnrollmentViewModel(
    val customerModel: CustomerModel,
    private val enrollmentAckUseCase: EnrollmentAckUseCase,
    private val enrollmentStateUseCase: EnrollmentStateUseCase,
    private val enrollmentCardUseCase: EnrollmentCardUseCase,
    private val updateSDKConfigurationUseCase: UpdateSDKConfigurationUseCase,
    private val socketManager: SocketManager,
    private val cancelEnrollmentState: CancelEnrollmentUseCase,
    private val timeToRefresh: Long,
) : BaseViewModel() {

    /**
     * Starting with a default state keeps statusView.value non-null from the first read, which the
     * !! reads in notifyEnrollmentState, onCompleteAction, validateHasToRefresh and validateState
     * depend on.
     */
    private val statusView = BehaviorSubject.createDefault(EnrollmentViewState())
    /**
     * New subscribers get the latest state replayed, delivered on the Android main thread
     * whichever thread emitted it.
     */
    val onStatusViewChange = statusView.observeOn(AndroidSchedulers.mainThread())

    /**
     * Stays null until onRetryFailed assigns it. Whether it is null decides, in
     * validateHasToRefresh, if a pending state opens a socket or schedules a delayed poll.
     */
    private var handler: Handler? = null

    /**
     * Set from each enrollment passed to notifyEnrollmentState and empty until the first one
     * arrives.
     */
    private var paymentMethodCode: String = ""

    private val socketMessageListenerAdapter: SocketMessageListenerAdapter =
        object : SocketMessageListenerAdapter() {
            override fun onConnectSuccess(tag: String, message: String) {
                // Sends the code recorded by the last notifyEnrollmentState as soon as the
                // connection succeeds.
                socketManager.sendMessage(SendMessage(paymentMethodCode))
                Log.i(tag, message)
            }

            override fun onRetryFailed() {
                // Replaces any earlier handler with a new one on the main looper, so later
                // validateHasToRefresh calls take the polling branch instead of creating another
                // socket.
                handler = Handler(Looper.getMainLooper())
                handler?.removeCallbacksAndMessages(null)
                val mHandlerTask = Runnable {
                    getState()
                }
                // After timeToRefresh milliseconds getState runs once. Its result reaches
                // notifyEnrollmentState, whose validateHasToRefresh schedules the next poll while
                // the state stays pending.
                handler?.postDelayed(mHandlerTask, timeToRefresh)
            }

            override fun onMessageReceived(tag: String, response: ReceiveMessage) {
                Log.i(tag, response.status)
                // Replaces the whole view state with one holding only the mapped status, so
                // action, subStates, type and origin return to EnrollmentViewState defaults, and
                // no refresh check runs here.
                statusView.onNext(
                    EnrollmentViewState(
                        state = response.status.getEnrollmentState()
                    )
                )
            }
        }

    /**
     * Only notifyEnrollmentState replaces this, and only when the enrollment carries at least one
     * wallet flag. The private setter leaves the screen read-only access.
     */
    var mercadoPagoWebViewStrategy: YunoUrlLoadingStrategy = DeeplinkWebViewUrlLoadingStrategy()
        private set

    /**
     * The fetch runs during construction, so the loading state is emitted before any subscriber
     * attaches; the BehaviorSubject replays it to them.
     */
    init { getState() }

    private fun cancelEnrollmentError(thr: Throwable?) {
        // Like every error path here, the message shown is this fixed tag, not the throwable's
        // message.
        validateState(Throwable("cancelEnrollmentState"))
    }

    private fun getSdkConfig(onComplete: () -> Unit) {
        // The use case emits ObjectNotifier<Any>; the unchecked cast lets getSdkConfigResult read
        // its data as the Boolean that decides whether onComplete runs.
        val observer = LambdaObserver(
            { notifier: ObjectNotifier<Any> -> @Suppress("UNCHECKED_CAST") getSdkConfigResult(onComplete, notifier as ObjectNotifier<Boolean>) },
            ::getSdkConfigError
        , Functions.EMPTY_ACTION, Functions.emptyConsumer())
        // doOnSubscribe emits the loading state before the request starts, and the observer joins
        // disposables with the other request observers.
        updateSDKConfigurationUseCase().doOnSubscribe { getSdkConfigStart() }.subscribe(observer)
        disposables.add(observer)
    }

    private fun getSdkConfigResult(
        onComplete: () -> Unit,
        notifier: ObjectNotifier<Boolean>
    ) {
        // Only true runs onComplete. False runs nothing further, so the loading state from
        // getSdkConfigStart stays as it is.
        notifier.data?.let { response ->
            if (response) onComplete.invoke()
        }
        // Null data ends loading, and an error is shown only if the notifier also carries one.
        if (notifier.data == null) {
            statusView.onNext(EnrollmentViewState(origin = "get_country_data", isLoading = false))
            notifier.error?.let {
                validateState(Throwable("get_country_data"))
            }
        }
    }
    private fun getSdkConfigError(thr: Throwable?) {
        validateState(Throwable("get_country_data"))
    }

    private fun getSdkConfigStart() {
        statusView.onNext(
            EnrollmentViewState(origin = "get_country_data", isLoading = true, errorModel = null)
        )
    }

    private fun getStateStart() {
        statusView.onNext(EnrollmentViewState(origin = "get_payment_method_by_customer_session", isLoading = true, errorModel = null))
    }

    private fun getStateResult(notifier: ObjectNotifier<Enrollment>) {
        onEnrollmentStateChange(notifier)
    }

    private fun getStateError(thr: Throwable?) {
        validateState(Throwable("get_payment_method_by_customer_session"))
    }

    private fun onCompleteCardFormStart() {
        statusView.onNext(EnrollmentViewState(origin = "onCompleteCardFormUseCase", isLoading = true, errorModel = null))
    }

    private fun completeCardFormResult(notifier: ObjectNotifier<Enrollment>) {
        onEnrollmentStateChange(notifier)
    }
    private fun completeCardFormError(thr: Throwable?) {
        validateState(Throwable("onCompleteCardFormUseCase"))
    }

    private fun notifyEnrollmentState(
        it: Enrollment,
        progress: String? = null,
    ) {
        // Either flag being present, even as false, recomputes the strategy, with a missing flag
        // read as false via orFalse. When both are missing the previous strategy is kept.
        if (it.mpWalletDeeplinkEnabled != null || it.mpWalletExternalBrowserEnabled != null ) {
            mercadoPagoWebViewStrategy = setMercadoPagoWebViewStrategy(
                mpDeeplinkEnabled = it.mpWalletDeeplinkEnabled.orFalse(),
                mpExternalBrowserEnabled = it.mpWalletExternalBrowserEnabled.orFalse()
            )
        }
        // Copying onto the current state lets fields not listed here, such as errorModel, keep
        // their previous value.
        val newState = statusView.value!!.copy(
            action = it.action,
            state = it.state,
            subStates = it.subState,
            type = it.type,
            origin = progress,
            isLoading = false,
            eventsLogsConfig = it.eventsLogsConfig
        )
        // The code is stored before validateHasToRefresh runs, because that call may open the
        // socket whose connect handler sends it.
        paymentMethodCode = it.code
        statusView.onNext(newState)
        validateHasToRefresh()
    }

    internal fun cancelEnrollment() {
        // Success does nothing and there is no loading step, so a successful cancel leaves the
        // visible state unchanged; only failure sets an error.
        val observer = ConsumerSingleObserver(::cancelEnrollmentSuccess, ::cancelEnrollmentError)
        cancelEnrollmentState(customerModel.customerSession).subscribe(observer)
        disposables.add(observer)
    }

    private fun cancelEnrollmentSuccess(result: ObjectNotifier<Enrollment>) { }

    fun getState() {
        val observer = ConsumerSingleObserver({ notifier: ObjectNotifier<Enrollment> -> getStateResult(notifier) },
            { thr: Throwable? -> getStateError(thr) },
        )
        // Each call subscribes anew, so the init call, polls and onCompleteAction each start their
        // own request.
        enrollmentStateUseCase(customerModel.customerSession).doOnSubscribe { getStateStart() }.subscribe(observer)
        disposables.add(observer)
    }

    private fun onEnrollmentStateChange(notifier: ObjectNotifier<Enrollment>) {

        // Data takes precedence over error. An error is shown only when data is null, and a
        // notifier with neither leaves the loading state in place.
        notifier.data?.let {
            startFlowByEnrollmentState(it, "get_payment_method_by_customer_session")
        }

        if (notifier.data == null) {
            notifier.error?.let {
                validateState(Throwable("get_payment_method_by_customer_session"))
            }
        }
    }

    /**
     * Deeplink true with external browser true gives the in-app browser strategy, deeplink true
     * alone the deeplink web view, and deeplink false the plain web view whatever the other flag
     * is.
     */
    private fun setMercadoPagoWebViewStrategy (mpDeeplinkEnabled: Boolean, mpExternalBrowserEnabled: Boolean): YunoUrlLoadingStrategy =
        if (mpDeeplinkEnabled) {
            when {
                mpExternalBrowserEnabled -> DeeplinkInAppBrowserUrlLoadingStrategy()
                !mpExternalBrowserEnabled -> DeeplinkWebViewUrlLoadingStrategy()
                else -> WebViewUrlLoadingStrategy()
            }
        } else {
            WebViewUrlLoadingStrategy()
        }

    private fun startFlowByEnrollmentState(it: Enrollment, progress: String? = null) {

        when {
            // A non-redirect action is published only after the SDK configuration refresh reports
            // true.
            it.action !is RedirectAction -> {
                getSdkConfig{ notifyEnrollmentState(it, progress) }
            }
            (it.action as RedirectAction).initUrl.isEmpty() && it.state == EnrollmentState.PENDING && it.subState == EnrollmentSubStates.WAITING_ADDITIONAL_STEP -> {
                tryGetUrlNupay()
            }
            else -> {
                notifyEnrollmentState(it, progress)
            }
        }
    }

    private fun tryGetUrlNupay() {
        val observer = ConsumerSingleObserver({ notifier: ObjectNotifier<Enrollment> -> tryGetUrlNupayResult(notifier) },
            { thr: Throwable? -> tryGetUrlNupayError(thr) },
        )
        // Makes the same state request as getState but routes the result to
        // validateUrlPaymentMethod.
        enrollmentStateUseCase(customerModel.customerSession).doOnSubscribe { tryGetUrlNupayStart() }.subscribe(observer)
        disposables.add(observer)
    }

    private fun tryGetUrlNupayStart() {
        statusView.onNext(EnrollmentViewState(origin = "get_payment_method_by_customer_session", isLoading = true, errorModel = null))
    }

    private fun tryGetUrlNupayResult(notifier: ObjectNotifier<Enrollment>) {
        validateUrlPaymentMethod(notifier)
    }

    private fun tryGetUrlNupayError(thr: Throwable?) {
        validateState(Throwable("get_payment_method_by_customer_session"))
    }

    fun onCompleteCardForm(
        card: EnrollmentCardInformation? = null,
        customerPayer: EnrollmentCustomerPayer?,
        wallet: WalletInformation? = null
    ) {
        // The result goes through onEnrollmentStateChange, so a submitted card form follows the
        // same branching as a fetched state.
        val observer = ConsumerSingleObserver(::completeCardFormResult,
            { thr: Throwable? -> completeCardFormError(thr) }
        )
        enrollmentCardUseCase(
            customerModel.customerSession,
            card,
            customerPayer,
            wallet
        ).doOnSubscribe { onCompleteCardFormStart() }.subscribe(observer)
        disposables.add(observer)
    }

    fun onWebViewStarted(retryable: Boolean = false) {
        enrollmentAckUseCase(customerModel.customerSession, retryable)
    }

    private fun refreshState() {
        getState()
    }

    fun onCompleteAction() {
        // Emits a pending state with the error cleared; getState then replaces it with its loading
        // state and later with the fetched enrollment.
        statusView.onNext(
            statusView.value!!.copy(
                state = EnrollmentState.PENDING,
                errorModel = null,
            )
        )
        getState()
    }

    override fun onResume(owner: LifecycleOwner) {
        // Runs the pending check again when the screen resumes, scheduling a poll or opening the
        // socket.
        validateHasToRefresh()
        super.onResume(owner)
    }

    // While pending, poll again if a handler exists, otherwise listen for updates on the socket
    private fun validateHasToRefresh() {

        // Reads the last emitted state, so callers must push the new state first, as
        // notifyEnrollmentState does.
        val stateValidation = statusView.value!!

        // Example: PENDING with WAITING_ADDITIONAL_STEP is left alone, and any non-pending state
        // schedules nothing.
        if (stateValidation.state == EnrollmentState.PENDING && stateValidation.subStates != EnrollmentSubStates.WAITING_ADDITIONAL_STEP) {
            // Clearing first keeps at most one refresh queued on this handler, however often this
            // runs.
            handler?.removeCallbacksAndMessages(null)
            handler?.postDelayed(::refreshState, timeToRefresh)
            // The socket is created only while the handler is still null. After a socket retry
            // failure the handler exists, and only polling continues.
            handler ?: socketManager.createSocket(socketMessageListenerAdapter, true)
        }
    }

    private fun validateState(error: Throwable) {
        // Keeps every field of the last state, stops loading and attaches the message, so the tag
        // passed in becomes the error text.
        val newState = statusView.value!!
        statusView.onNext(
            newState.copy(
                isLoading = false,
                errorModel = ErrorModelView(errorMessage = error.message)
            )
        )
    }

    private fun validateUrlPaymentMethod(notifier: ObjectNotifier<Enrollment>) {

        notifier.data?.let {
            // A redirect whose initUrl is still empty after this second fetch becomes an error.
            // Any other enrollment is published, whatever its state.
            if (it.action is RedirectAction && (it.action as RedirectAction).initUrl.isEmpty() ) {
                validateState(Throwable("Error getting the payment method URL"))
            } else {
                notifyEnrollmentState(it, "get_payment_method_by_customer_session")
            }
        }

        if (notifier.data == null) {
            notifier.error?.let {
                validateState(Throwable("get_payment_method_by_customer_session"))
            }
        }
    }

    override fun onCleared() {
        // Closes the socket and drops any queued poll, so neither calls back into the cleared view
        // model.
        socketManager.close("On pause activity")
        handler?.removeCallbacksAndMessages(null)
        super.onCleared()
    }
}
