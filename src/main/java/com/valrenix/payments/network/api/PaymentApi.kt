/*
 * Wraps the payment service calls for a checkout session. These cover creating a token from
 * payment information, fetching payment method details and lists, the PSE bank list and form,
 * reading and expiring state, completing with an OTP, and starting a payment by code. None of the
 * methods transforms data. Each forwards its arguments in order and passes the service's Single or
 * Completable through BaseApi.subscribe to pick the scheduler.
 */
package com.valrenix.payments.network.api

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single

import com.valrenix.components.dtos.ScreenDTO
import com.valrenix.payments.network.services.payments.PaymentServices
import com.valrenix.payments.network.services.payments.models.CreatePaymentReqDTO
import com.valrenix.payments.network.services.payments.models.OtpDTO
import com.valrenix.payments.network.services.payments.models.PaymentMethodDTO
import com.valrenix.payments.network.services.payments.models.PaymentMethodDTOResponse
import com.valrenix.payments.network.services.payments.models.PseBanksDTO
import com.valrenix.payments.network.services.payments.models.StartPaymentDTOResponse
import com.valrenix.payments.network.services.payments.models.TokenDTO
class PaymentApi(
    private val services: PaymentServices
) : BaseApi() {

    fun createToken(
        checkoutSessionId: String,
        paymentInformation: CreatePaymentReqDTO,
        scheduler: Scheduler? = null
    ): Single<TokenDTO> {
        return subscribe(services.createToken(checkoutSessionId, paymentInformation), scheduler)
    }

    /**
     * vaultedToken has no default, so callers must pass it explicitly, null included, and it goes
     * to the service unchanged.
     */
    fun getPaymentInformation(
        checkoutSessionId: String,
        paymentMethodType: String,
        vaultedToken: String?,
        scheduler: Scheduler? = null
    ): Single<PaymentMethodDTO> {
        return subscribe(
            services.getPaymentInformation(checkoutSessionId, paymentMethodType, vaultedToken),
            scheduler
        )
    }

    /**
     * Sends the OTP for the session and reports only success or failure, since the result is a
     * Completable.
     */
    fun completePayment(
        checkoutSessionId: String,
        otp: OtpDTO,
        scheduler: Scheduler? = null
    ): Completable {
        return subscribe(services.completePayment(checkoutSessionId, otp), scheduler)
    }

    /**
     * Takes a checkoutId rather than a checkoutSessionId, which is passed straight to the service.
     */
    fun getPaymentMethods(
        checkoutId: String,
        scheduler: Scheduler? = null
    ): Single<PaymentMethodDTOResponse> {
        return subscribe(services.getPaymentMethods(checkoutId), scheduler)
    }

    fun getPseBanks(checkoutSessionId: String, scheduler: Scheduler? = null): Single<PseBanksDTO> {
        return subscribe(services.getPseBanks(checkoutSessionId), scheduler)
    }

    fun getPseForm(
        checkoutSessionId: String,
        paymentMethod: String,
        scheduler: Scheduler? = null
    ): Single<ScreenDTO> {
        return subscribe(services.getPseForm(checkoutSessionId, paymentMethod), scheduler)
    }

    fun getState(
        checkoutSessionId: String,
        scheduler: Scheduler? = null
    ): Single<StartPaymentDTOResponse> {
        return subscribe(services.getState(checkoutSessionId), scheduler)
    }

    /**
     * Callers may omit abandonedReason, and whatever value results is forwarded to the service as
     * is.
     */
    fun expirePayment(
        checkoutSessionId: String,
        abandonedReason: String = "",
        scheduler: Scheduler? = null
    ): Completable {
        return subscribe(services.expirePayment(checkoutSessionId, abandonedReason), scheduler)
    }

    /**
     * Keyed by paymentCode alone, with no checkout session id, unlike the other calls in this
     * class.
     */
    fun initPayment(
        paymentCode: String,
        scheduler: Scheduler? = null
    ): Completable {
        return subscribe(services.initPayment(paymentCode), scheduler)
    }

}
