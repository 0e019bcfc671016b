/*
 * Turns a payment's 3-D Secure redirect action into a challenge URL for the caller. initFlow loads
 * the SDK settings first, then fetches the payment state. If the payment is still pending or
 * waiting for an extra step, and its action is a redirect, it posts a "URL" response. That URL is
 * built from the headless challenge URL in the settings repository plus query parameters. Every
 * other path that posts anything posts an "ERROR"/"INTERNAL_ERROR" response, all through the
 * SingleLiveEvent the caller passes in, via postValue so background threads can deliver them.
 */
package com.valrenix.payments.features.payment.viewModels

import android.net.Uri
import com.valrenix.payments.base.usesCases.ObjectNotifier
import com.valrenix.payments.base.viewModels.BaseViewModel
import com.valrenix.payments.core.ThreeDSecureChallengeResponse
import com.valrenix.payments.core.repositories.SdkSettingsRepository
import com.valrenix.payments.core.useCases.GetSdkSettingsUseCase
import com.valrenix.payments.features.payment.SingleLiveEvent
import com.valrenix.payments.features.payment.models.CheckoutModel
import com.valrenix.payments.features.payment.models.PaymentActionThreeDSecureRedirect
import com.valrenix.payments.features.payment.models.PaymentModel
import com.valrenix.payments.features.payment.models.PaymentStates
import com.valrenix.payments.features.payment.models.PaymentSubStates
import com.valrenix.payments.features.payment.useCases.GetPaymentStateUseCase
import com.valrenix.payments.features.payment.useCases.PaymentAckUseCase

class Generate3dsUrlViewModel constructor(
    val checkoutModel: CheckoutModel,
    private val getPaymentStateUseCase: GetPaymentStateUseCase,
    private val paymentAckUseCase: PaymentAckUseCase,
    private val getSdkSettingsUseCase: GetSdkSettingsUseCase,
    private val paramsSdkSettingsRepository: SdkSettingsRepository
) : BaseViewModel() {

    private var paymentCode: String? = null

    private fun getPaymentState(
        observable: SingleLiveEvent<ThreeDSecureChallengeResponse>,
        checkoutSession: String?
    ) {
        // An explicit session overrides the checkout model's; a stream error reaches the empty
        // handler, so nothing is posted in that case.
        val disposable =
            getPaymentStateUseCase(checkoutSession ?: checkoutModel.checkoutSession).subscribe(
                {
                    onPaymentFlowNotified(it, observable)
                }, { }
            )
        disposables.add(disposable)
    }

    private fun onPaymentFlowNotified(
        objectNotifier: ObjectNotifier<PaymentModel>,
        liveDataInit: SingleLiveEvent<ThreeDSecureChallengeResponse>,
    ) {
        // A notifier without data produces the error response.
        objectNotifier.data?.let { resultDetails ->
            startFlowByPaymentState(resultDetails, liveDataInit)
        } ?: run {
            liveDataInit.postValue(
                ThreeDSecureChallengeResponse(
                    "ERROR",
                    "INTERNAL_ERROR"
                )
            )
        }
    }

    private fun startFlowByPaymentState(
        payment: PaymentModel,
        liveDataInit: SingleLiveEvent<ThreeDSecureChallengeResponse>
    ) {
        paymentCode = payment.code
        // Only state NONE or substate WAITING_ADDITIONAL_STEP continues to the action.
        if (payment.state == PaymentStates.NONE || payment.subState == PaymentSubStates.WAITING_ADDITIONAL_STEP) {
            startPaymentAction(payment.actionModel, liveDataInit, payment.providerType)
        } else {
            // In this branch the state is never NONE, because that case was taken above, so the
            // error is always posted.
            payment.state.takeIf { it != PaymentStates.NONE }?.let {
                liveDataInit.postValue(
                    ThreeDSecureChallengeResponse(
                        "ERROR",
                        "INTERNAL_ERROR"
                    )
                )
            }
        }
    }

    private fun startPaymentAction(
        actionModel: Any?,
        liveDataInit: SingleLiveEvent<ThreeDSecureChallengeResponse>,
        providerType: String?
    ) {
        // A redirect is the only action type that yields a URL; any other action, including null,
        // posts the error.
        if (actionModel is PaymentActionThreeDSecureRedirect) {
            threeDSecureSDK(actionModel, liveDataInit, providerType)
        } else {
            liveDataInit.postValue(
                ThreeDSecureChallengeResponse(
                    "ERROR",
                    "INTERNAL_ERROR"
                )
            )
        }
    }

    private fun threeDSecureSDK(
        actionThreeDSecureRedirect: PaymentActionThreeDSecureRedirect,
        liveDataInit: SingleLiveEvent<ThreeDSecureChallengeResponse>,
        providerType: String?
    ) {
        // The init URL is percent-encoded because it travels inside a query parameter, for example
        // "a/b?x=1" becomes "a%2Fb%3Fx%3D1". The access token and provider are appended without
        // encoding.
        val baseUrl = Uri.encode(actionThreeDSecureRedirect.initUrl)

        val url = StringBuilder()
        // When the settings or their URL are null, StringBuilder appends the text "null".
        url.append(paramsSdkSettingsRepository.value?.sdkSettings?.headlessChallengeUrl)
            .append("?challenge-url=").append(baseUrl)
            .append("&access-token=").append(actionThreeDSecureRedirect.accessToken)
            .append("&provider-id=").append(providerType)
            .append("&platform=ANDROID")

        liveDataInit.postValue(
            ThreeDSecureChallengeResponse(
                "URL",
                url.toString()
            )
        )
    }

    /**
     * Public entry point; the settings result is checked only for the presence of data, and the
     * URL is later read from the repository.
     */
    fun initFlow(
        observable: SingleLiveEvent<ThreeDSecureChallengeResponse>,
        checkoutSession: String?,
    ) {
        val disposable = getSdkSettingsUseCase(checkoutSession ?: checkoutModel.checkoutSession)
            .subscribe { paymentResult ->
                paymentResult.data?.let {
                    // This passes the original, possibly null, session on; getPaymentState applies
                    // the same fallback to the checkout model.
                    getPaymentState(observable, checkoutSession)
                } ?: run {
                    observable.postValue(
                        ThreeDSecureChallengeResponse(
                            "ERROR",
                            "INTERNAL_ERROR"
                        )
                    )
                }
            }
        disposables.add(disposable)
    }
}
