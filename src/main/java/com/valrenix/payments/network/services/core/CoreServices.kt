/*
 * Declares the Retrofit HTTP endpoints for SDK country data, event publishing, checkout session
 * config and settings, and 3-D Secure setup. A Retrofit instance builds the implementation, and
 * each call returns an RxJava Single or Completable that sends its request only when subscribed.
 */
package com.valrenix.payments.network.services.core

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

import com.valrenix.payments.network.services.core.models.CardInformationThreeDSecureDTO
import com.valrenix.payments.network.services.core.models.CheckoutSessionConfigDTO
import com.valrenix.payments.network.services.core.models.EventsBodyDTO
import com.valrenix.payments.network.services.core.models.SDKInformationDTO
import com.valrenix.payments.network.services.core.models.SdkSettingsDTO
import com.valrenix.payments.network.services.core.models.ThreeDSecureSetupDTO

/**
 * Each path placeholder {checkout_session} is filled from the parameter tagged
 * Path("checkout_session"); rename both together.
 */
interface CoreServices {

    /**
     * This path has no leading slash, so it is added to the base URL's path, while the
     * leading-slash paths below start from the host root.
     */
    @GET("country-data")
    fun configurationService(): Single<SDKInformationDTO>

    /**
     * The Completable only reports success or failure; any response body is dropped.
     */
    @POST("/v1/sdk/event-log/publish")
    fun sendEvents(@Body events: EventsBodyDTO): Completable

    /**
     * When paymentMethodType is null, Retrofit leaves the payment_method_type query parameter out
     * of the URL.
     */
    @GET("/v1/sdk/checkout/sessions/{checkout_session}/config")
    fun getCheckoutSessionConfig(
        @Path("checkout_session") checkoutSession: String,
        @Query("payment_method_type") paymentMethodType: String?
    ): Single<CheckoutSessionConfigDTO>

    /**
     * This path is relative, like country-data, and the card DTO is serialized as the JSON request
     * body.
     */
    @POST("sdk/checkout/sessions/{checkout_session}/three-d-secure/setups")
    fun getThreeDSecureSetup(
        @Path("checkout_session") checkoutSession: String,
        @Body cardDTO: CardInformationThreeDSecureDTO) : Single<ThreeDSecureSetupDTO>

    /**
     * Emits a single parsed SdkSettingsDTO, or an error if the request or parsing fails.
     */
    @GET("/v1/sdk/checkout/sessions/{checkout_session}/settings")
    fun getSdkSettings(
        @Path("checkout_session") checkoutSession: String
    ): Single<SdkSettingsDTO>

}
