/*
 * Retrofit calls for a server-driven checkout: one fetches a session's payment-method screen as a
 * parsed ScreenDTO, and the others call any URL the caller gives.
 */
package com.valrenix.payments.network.services.dynamicSdk

import io.reactivex.rxjava3.core.Single
import retrofit2.Response

import com.valrenix.components.dtos.ScreenDTO

import okhttp3.ResponseBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Url

interface DynamicSdkServices {
    @GET("sdk-dynamic/checkout/sessions/{checkout_session}/payment-methods")
    fun getPaymentMethodsScreen(@Path("checkout_session") checkoutSession: String): Single<ScreenDTO>

    /**
     * Returning Response<ResponseBody> keeps the status and headers and skips parsing, so non-2xx
     * replies still emit instead of failing.
     */
    @POST
    fun dynamicPostRequest(
        @Url url: String,
        @Body body: String
    ): Single<Response<ResponseBody>>

    @GET
    fun dynamicGetRequest(@Url url: String): Single<Response<ResponseBody>>

}
