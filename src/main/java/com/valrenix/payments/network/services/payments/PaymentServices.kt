/*
 * Declares the HTTP calls of a checkout session for Retrofit, which builds the implementation at
 * runtime and fills each {placeholder} from its matching @Path argument. Most calls are keyed by
 * the checkout session id. The payment methods, state, PSE form, banks and token calls return
 * their data as a Single, while expire, complete and init-payment only report success or error
 * through a Completable. Relative paths resolve against the base URL of the Retrofit instance, so
 * the sdk, sdk-dynamic and plain checkout prefixes all share one host.
 */
package com.valrenix.payments.network.services.payments

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

import com.valrenix.components.dtos.ScreenDTO
import com.valrenix.payments.network.services.payments.models.CreatePaymentReqDTO
import com.valrenix.payments.network.services.payments.models.OtpDTO
import com.valrenix.payments.network.services.payments.models.PaymentMethodDTO
import com.valrenix.payments.network.services.payments.models.PaymentMethodDTOResponse
import com.valrenix.payments.network.services.payments.models.PseBanksDTO
import com.valrenix.payments.network.services.payments.models.StartPaymentDTOResponse
import com.valrenix.payments.network.services.payments.models.TokenDTO

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface PaymentServices {
    @GET("sdk/checkout/sessions/{checkout_session}/payment-methods")
    fun getPaymentMethods(
            @Path("checkout_session") checkoutSession: String): Single<PaymentMethodDTOResponse>

    @GET("checkout/sessions/{checkout_session}/payment")
    fun getState(@Path("checkout_session") checkoutSessionId: String): Single<StartPaymentDTOResponse>

    /**
     * A null vaultedToken leaves the vaulted_token query parameter out of the request, since
     * Retrofit skips null query values.
     */
    @GET("checkout/sessions/{checkout_session}/type/{payment_method_type}/payment-methods")
    fun getPaymentInformation(
            @Path("checkout_session") checkoutSessionId: String,
            @Path("payment_method_type") paymentMethodType: String,
            @Query("vaulted_token") vaultedToken: String?): Single<PaymentMethodDTO>

    /**
     * Callers that omit the reason still send abandoned_reason, with an empty value, instead of
     * leaving it out.
     */
    @POST("checkout/sessions/{checkout_session}/payment/expire")
    fun expirePayment(@Path("checkout_session") checkoutSessionId: String, @Query("abandoned_reason") abandonedReason: String = ""): Completable

    @POST("sdk/checkout/sessions/{checkout_session}/payment/complete")
    fun completePayment(@Path("checkout_session") checkoutSessionId: String, @Body otpDTO: OtpDTO): Completable

    // PSE
    @GET("sdk-dynamic/checkout/sessions/{checkout_session}/form")
    fun getPseForm(
            @Path("checkout_session") checkoutSessionId: String,
            @Query("payment_method_form") paymentMethodType: String): Single<ScreenDTO>

    /**
     * Unlike the other session calls, the session id is sent here as a query parameter, not as a
     * path segment.
     */
    @GET("sdk/issuers")
    fun getPseBanks(@Query("checkout_session") checkoutSessionId: String): Single<PseBanksDTO>

    @POST("sdk/payment/{payment_code}/init-payment")
    fun initPayment(
            @Path("payment_code") paymentCode: String): Completable

    @POST("checkout/sessions/{checkout_session}/token")
    fun createToken(
            @Path("checkout_session") checkoutSessionId: String,
            @Body paymentInformation: CreatePaymentReqDTO): Single<TokenDTO>
}
