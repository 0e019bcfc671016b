/*
 * Drives a checkout's continue-payment screen by loading the payment state for checkoutModel's
 * session and publishing every result as a ContinueCheckoutViewState through a BehaviorSubject
 * that the UI reads on the main thread. Completing, expiring and the HTML action request each push
 * a loading state when subscribed; complete and expire then re-query the payment state, while the
 * HTML request attaches its response to the current state. Any failure is merged into the latest
 * state as an ErrorModelView. After a state is loaded, qualifying payments are refreshed either by
 * a delayed Handler query or by a socket that sends the payment code and receives one final
 * status.
 */
package com.valrenix.payments.features.payment.viewModels

import io.reactivex.rxjava3.internal.observers.CallbackCompletableObserver
import io.reactivex.rxjava3.internal.observers.ConsumerSingleObserver

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.subjects.BehaviorSubject

import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.valrenix.components.extensions.HtmlRequestAdyen
import com.valrenix.components.extensions.PaymentActionHtmlRequest
import com.valrenix.components.extensions.PaymentActionHtmlResponse
import com.valrenix.payments.base.usesCases.ObjectNotifier
import com.valrenix.payments.base.viewModels.BaseViewModel
import com.valrenix.payments.base.viewModels.ErrorModelView
import com.valrenix.payments.core.repositories.ParamsRepositoryFraud
import com.valrenix.payments.features.payment.PAYMENT_TYPE_ALFAMART
import com.valrenix.payments.features.payment.PAYMENT_TYPE_BANK_TRANSFER_AR
import com.valrenix.payments.features.payment.PAYMENT_TYPE_BOLETO
import com.valrenix.payments.features.payment.PAYMENT_TYPE_CASH
import com.valrenix.payments.features.payment.PAYMENT_TYPE_CODI
import com.valrenix.payments.features.payment.PAYMENT_TYPE_DE_UNA
import com.valrenix.payments.features.payment.PAYMENT_TYPE_NUPAY
import com.valrenix.payments.features.payment.PAYMENT_TYPE_PIX
import com.valrenix.payments.features.payment.PAYMENT_TYPE_PUNTO_PAGO
import com.valrenix.payments.features.payment.PAYMENT_TYPE_SPEI
import com.valrenix.payments.features.payment.PAYMENT_TYPE_TRANSFERENCIA_30
import com.valrenix.payments.features.payment.models.CheckoutModel
import com.valrenix.payments.features.payment.models.PaymentModel
import com.valrenix.payments.features.payment.models.PaymentStates
import com.valrenix.payments.features.payment.models.PaymentSubStates
import com.valrenix.payments.features.payment.models.mapPaymentState
import com.valrenix.payments.features.payment.useCases.CompletePaymentUseCase
import com.valrenix.payments.features.payment.useCases.ExpirePaymentUseCase
import com.valrenix.payments.features.payment.useCases.GetPaymentStateUseCase
import com.valrenix.payments.features.payment.useCases.PaymentAckUseCase
import com.valrenix.payments.network.services.payments.models.PaymentMethodDetailsDTO
import com.valrenix.payments.network.socket.ReceiveMessage
import com.valrenix.payments.network.socket.SendMessage
import com.valrenix.payments.network.socket.SocketManager
import com.valrenix.payments.network.socket.SocketMessageListenerAdapter

/**
 * autoInit starts the first status query during construction, and timeToRefresh is the delay in
 * milliseconds given to every Handler.postDelayed call.
 */
internal class ContinueCheckoutViewModel(
    val checkoutModel: CheckoutModel,
    private val getPaymentStateUseCase: GetPaymentStateUseCase,
    private val paymentAckUseCase: PaymentAckUseCase,
    private val htmlRequestAdyen: HtmlRequestAdyen,
    private val sendOtpUseCase: CompletePaymentUseCase,
    private val expirePaymentUseCase: ExpirePaymentUseCase,
    private val socketManager: SocketManager,
    private val timeToRefresh: Long,
    private val paramsRepositoryFraud: ParamsRepositoryFraud,
    autoInit: Boolean
) : BaseViewModel(), DefaultLifecycleObserver {
    /**
     * Null until the socket reports onRetryFailed and never reset afterwards, so once polling
     * starts this instance keeps polling instead of opening sockets.
     */
    private var handler: Handler? = null
    /**
     * Taken from each loaded payment; the socket sends it on connect, or an empty string if it is
     * still null.
     */
    private var paymentCode: String? = null

    private var transactionInProgress = false

    /**
     * createDefault guarantees a value, which the value!! reads below rely on. Those readers copy
     * the latest state, while the loading setters build fresh states that reset id, type and
     * actionModel to the ContinueCheckoutViewState defaults.
     */
    private val statusView =
        BehaviorSubject.createDefault(
            ContinueCheckoutViewState(
                state = PaymentStates.NONE,
                subState = PaymentSubStates.NONE
            )
        )

    /**
     * statusView is declared above this block, so it already holds its default state when the
     * query starts here.
     */
    init {
        if (autoInit) onActionCompleted()
    }

    /**
     * Use-case and socket results may arrive on other threads; subscribers get them on the main
     * thread, starting with the latest replayed state.
     */
    val onStatusViewChange = statusView.observeOn(AndroidSchedulers.mainThread())

    /**
     * Only attached when validateHasToRefresh opens a socket.
     */
    private val socketMessageListenerAdapter = object : SocketMessageListenerAdapter() {
        override fun onConnectSuccess(tag: String, message: String) {
            // Identifies the payment to the server as soon as the connection is up.
            socketManager.sendMessage(SendMessage(paymentCode.orEmpty()))
            Log.i(tag, message)
        }

        override fun onMessageReceived(tag: String, message: ReceiveMessage) {
            Log.i(tag, message.status)
            // Replaces the whole state, so id, type and actionModel revert to defaults and only
            // the mapped status remains.
            statusView.onNext(
                ContinueCheckoutViewState(
                    state = message.status.mapPaymentState(),
                    subState = PaymentSubStates.NONE
                )
            )
            // The socket closes after the first message, with the mapped state name as the reason,
            // so each socket delivers a single status.
            socketManager.close(message.status.mapPaymentState().name)
        }

        override fun onRetryFailed() {
            // Clears any pending callbacks and schedules one status query after timeToRefresh;
            // from then on, validateHasToRefresh reuses this handler.
            handler = Handler(Looper.getMainLooper()).apply {
                removeCallbacksAndMessages(null)
                postDelayed(
                    { retryOnRetryFailed() },
                    timeToRefresh
                )
            }
        }
    }

    /**
     * Returns false only when the subject has no value. For example, PENDING with subState NONE
     * gives true, and PENDING with AUTHORIZED gives false unless the type is in the list.
     */
    private fun hasToRefreshAutomatically(): Boolean =
        statusView.value?.mapPaymentState() ?: false

    // Asynchronous payment types and pending payments not yet authorized are refreshed automatically.
    private fun ContinueCheckoutViewState.mapPaymentState(): Boolean =
        type == PAYMENT_TYPE_PIX ||
            type == PAYMENT_TYPE_DE_UNA ||
            type == PAYMENT_TYPE_BOLETO ||
            type == PAYMENT_TYPE_ALFAMART ||
            type == PAYMENT_TYPE_PUNTO_PAGO ||
            type == PAYMENT_TYPE_BANK_TRANSFER_AR ||
            type == PAYMENT_TYPE_NUPAY ||
            type == PAYMENT_TYPE_SPEI ||
            type == PAYMENT_TYPE_CASH ||
            type == PAYMENT_TYPE_TRANSFERENCIA_30 ||
            type == PAYMENT_TYPE_CODI ||
            (state == PaymentStates.PENDING && subState != PaymentSubStates.AUTHORIZED && subState != PaymentSubStates.WAITING_ADDITIONAL_STEP)

    /**
     * The origin tag matches this loading state to the status query whose results and errors carry
     * the same tag.
     */
    private fun setPaymentStatusLoading() {
        statusView.onNext(
            ContinueCheckoutViewState(
                state = PaymentStates.NONE,
                subState = PaymentSubStates.NONE,
                origin = "get_payment_status",
                isLoading = true
            )
        )
    }

    private fun notifyPaymentFlow(notifier: ObjectNotifier<PaymentModel>) {
        onPaymentFlowNotified(notifier)
    }

    private fun setCompletePaymentLoading() {
        statusView.onNext(
            ContinueCheckoutViewState(
                state = PaymentStates.NONE,
                subState = PaymentSubStates.NONE,
                isLoading = true
            )
        )
    }

    /**
     * A successful completion is followed by a fresh status query to learn the payment's outcome.
     */
    private fun retryPaymentStatus() {
        onActionCompleted()
    }

    private fun handleCompleteError(error: Throwable) {
        validateState(error = error)
    }

    private fun setExpireLoading() {
        statusView.onNext(
            ContinueCheckoutViewState(
                state = PaymentStates.NONE,
                subState = PaymentSubStates.NONE,
                isLoading = true
            )
        )
    }

    /**
     * A successful expiry is also followed by a status query, so the screen shows the resulting
     * state.
     */
    private fun retryAfterExpire() {
        onActionCompleted()
    }

    private fun handleExpireError(error: Throwable) {
        validateState(error = error)
    }

    private fun setHtmlRequestLoading() {
        statusView.onNext(
            ContinueCheckoutViewState(
                state = PaymentStates.NONE,
                subState = PaymentSubStates.NONE,
                isLoading = true
            )
        )
    }

    private fun forwardHtmlResponse(htmlRequest: PaymentActionHtmlRequest, responseBody: String) {
        notifyHtmlResponse(responseBody, htmlRequest)
    }

    private fun handleHtmlError(error: Throwable) {
        validateState(error = error)
    }

    private fun retryHasToRefresh() {
        onActionCompleted()
    }

    private fun retryOnRetryFailed() {
        onActionCompleted()
    }

    fun clearFraudParamRepository() {
        paramsRepositoryFraud.clear()
    }

    /**
     * code and paymentToken may both be null and are passed to the use case unchanged.
     */
    fun completePayment(
        code: String? = null,
        paymentToken: PaymentMethodDetailsDTO? = null
    ) {
        val disposables = this.disposables
        val completable = sendOtpUseCase(
            checkoutSession = checkoutModel.checkoutSession,
            otp = code,
            payment = paymentToken
        )
        // Completion observer: error handler first, then completion action.
        val observer = CallbackCompletableObserver(
            { error: Throwable -> handleCompleteError(error) },
            { retryPaymentStatus() }
        )
        // doOnSubscribe pushes the loading state before the use case runs, and adding the observer
        // to disposables ties the request to this view model's disposables.
        completable.doOnSubscribe { setCompletePaymentLoading() }.subscribe(observer)
        disposables.add(observer)
    }

    fun expirePayment(abandonedReason: String = "") {
        val disposables = this.disposables
        val completable = expirePaymentUseCase(
            checkoutSession = checkoutModel.checkoutSession,
            abandonedReason = abandonedReason
        )
        val observer = CallbackCompletableObserver(
            { error: Throwable -> handleExpireError(error) },
            { retryAfterExpire() }
        )
        completable.doOnSubscribe { setExpireLoading() }.subscribe(observer)
        disposables.add(observer)
    }

    internal fun handleHtmlRequestAdyen(htmlRequest: PaymentActionHtmlRequest) {
        // Any null field of the request or its body is sent as an empty string.
        val single = with(htmlRequest) {
            htmlRequestAdyen(
                md = body?.md.orEmpty(),
                paReq = body?.paReq.orEmpty(),
                contentType = headers?.contentType.orEmpty(),
                method = method.orEmpty(),
                url = url.orEmpty()
            )
        }
        // Success observer: success handler first, then error handler.
        val observer = ConsumerSingleObserver({ htmlResponse: String ->
                forwardHtmlResponse(
                    htmlRequest = htmlRequest,
                    responseBody = htmlResponse
                )
            },
            { error: Throwable -> handleHtmlError(error) }
        )
        single.doOnSubscribe { setHtmlRequestLoading() }.subscribe(observer)
        disposables.add(observer)
    }

    /**
     * This is the single status query, reached from init, completion, expiry, both refresh paths
     * and the try-again action.
     */
    fun onActionCompleted() {
        val disposables = this.disposables
        val single = getPaymentStateUseCase(checkoutSession = checkoutModel.checkoutSession)
        // The error handler discards the real throwable and reports a fixed "get_payment_status"
        // error, so the UI learns which call failed but not why.
        val observer = ConsumerSingleObserver({ notifier: ObjectNotifier<PaymentModel> -> notifyPaymentFlow(notifier) },
            { _: Throwable ->
                validateState(
                    Throwable("get_payment_status"),
                    "get_payment_status"
                )
            }
        )
        single.doOnSubscribe { setPaymentStatusLoading() }.subscribe(observer)
        disposables.add(observer)
    }

    /**
     * Closing the socket and removing handler callbacks first stops any scheduled query from
     * running after the view model is cleared.
     */
    override fun onCleared() {
        socketManager.close("On pause activity")
        handler?.removeCallbacksAndMessages(null)
        super.onCleared()
    }

    fun onPaymentStarted() {
        // Does nothing until a payment has been loaded and its code stored.
        val code = paymentCode ?: return
        paymentAckUseCase(paymentCode = code)
    }

    override fun onResume(owner: LifecycleOwner) {
        // On each resume, polling or the socket restarts if the latest state still qualifies for
        // automatic refresh.
        validateHasToRefresh()
        super<BaseViewModel>.onResume(owner)
    }

    fun onTryAgainAction() {
        onActionCompleted()
    }

    private fun notifyHtmlResponse(
        responseBody: String,
        htmlRequest: PaymentActionHtmlRequest
    ) {
        // Keeps the loaded payment's fields and swaps in the HTML body plus the request's success
        // and error URLs as the action model.
        val paymentState = statusView.value!!
        paymentState.copy(
            actionModel = PaymentActionHtmlResponse(
                htmlResponse = responseBody,
                successUrl = htmlRequest.successUrl,
                errorUrl = htmlRequest.errorUrl
            ),
            isLoading = false
        ).also(statusView::onNext)
    }

    private fun onPaymentFlowNotified(data: ObjectNotifier<PaymentModel>) {
        // Without data, loading is cleared on the current state; an error is reported only if the
        // notifier carries one, and with neither, nothing else happens.
        data.data?.run { startFlowByPaymentState(this, "get_payment_status") } ?: run {
            val paymentState = statusView.value!!
            statusView.onNext(
                paymentState.copy(
                    origin = "get_payment_status",
                    isLoading = false
                )
            )
            if (data.error != null) reportStatusError()
        }
    }

    private fun reportStatusError() {
        validateState(
            error = Throwable("get_payment_status"),
            origin = "get_payment_status"
        )
    }

    private fun startFlowByPaymentState(payment: PaymentModel, origin: String? = null) {
        transactionInProgress = true
        val paymentState = statusView.value!!
        // The code is stored before validateHasToRefresh, so a socket opened there sends this
        // payment's code on connect.
        paymentCode = payment.code

        statusView.onNext(
            paymentState.copy(
                id = payment.id,
                type = payment.type,
                actionModel = payment.actionModel,
                state = payment.state,
                subState = payment.subState,
                origin = origin,
                isLoading = false
            )
        )

        // For example, a PIX payment always qualifies, so with no handler yet this opens a socket,
        // and after onRetryFailed it schedules a poll instead.
        validateHasToRefresh()
    }

    // Polls through the handler when one exists, otherwise waits for the result over the socket.
    private fun validateHasToRefresh() {
        if (hasToRefreshAutomatically()) {
            handler?.run {
                removeCallbacksAndMessages(null)
                postDelayed({ retryHasToRefresh() }, timeToRefresh)
            } ?: socketManager.createSocket(socketMessageListenerAdapter)
        }
    }

    /**
     * origin defaults to null, so errors from complete, expire and the HTML request clear the tag,
     * while status errors carry "get_payment_status"; the throwable's message becomes
     * errorMessage.
     */
    private fun validateState(error: Throwable, origin: String? = null) {
        val paymentState = statusView.value!!
        statusView.onNext(
            paymentState.copy(
                origin = origin,
                isLoading = false,
                errorModel = ErrorModelView(errorMessage = error.message)
            )
        )
    }
}
