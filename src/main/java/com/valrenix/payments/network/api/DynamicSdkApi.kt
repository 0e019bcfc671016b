/*
 * Forwards arbitrary GET and POST requests, and the payment-methods screen fetch, to the dynamic
 * SDK service, with scheduling chosen by BaseApi.subscribe.
 */
package com.valrenix.payments.network.api

import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single
import retrofit2.Response

import com.valrenix.components.dtos.ScreenDTO
import com.valrenix.payments.network.services.dynamicSdk.DynamicSdkServices
import okhttp3.ResponseBody

class DynamicSdkApi(
        private val services: DynamicSdkServices
) : BaseApi() {

    /**
     * Returns the whole Retrofit Response with an untyped ResponseBody, so callers read the status
     * and body themselves, because nothing is parsed into a DTO here.
     */
    fun dynamicGetRequest(url: String, scheduler: Scheduler? = null): Single<Response<ResponseBody>> {
        return subscribe(services.dynamicGetRequest(url), scheduler)
    }

    fun dynamicPostRequest(url: String, body: String, scheduler: Scheduler? = null): Single<Response<ResponseBody>> {
        return subscribe(services.dynamicPostRequest(url, body), scheduler)
    }

    fun getPaymentMethodsScreen(checkoutSession: String, scheduler: Scheduler? = null): Single<ScreenDTO> {
        return subscribe(services.getPaymentMethodsScreen(checkoutSession), scheduler)
    }

}
