package com.valrenix.payments.network.services.dynamicSdk

import ck.Q_2

import com.valrenix.components.dtos.ScreenDTO

import gh.j_2

import okhttp3.ResponseBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Url

interface DynamicSdkServices {
    @GET("sdk-dynamic/checkout/sessions/{checkout_session}/payment-methods")
    fun getPaymentMethodsScreen(@Path("checkout_session") checkoutSession: String): j_2<ScreenDTO>

    /**
     * No path in the annotation: the endpoint comes entirely from the url argument, resolved
     * against the Retrofit base URL.
     */
    @POST
    fun dynamicPostRequest(
        @Url url: String,
        @Body body: String
    ): j_2<Q_2<ResponseBody>>

    /**
     * Same as dynamicPostRequest: the url argument is the whole endpoint.
     */
    @GET
    fun dynamicGetRequest(@Url url: String): j_2<Q_2<ResponseBody>>

}
