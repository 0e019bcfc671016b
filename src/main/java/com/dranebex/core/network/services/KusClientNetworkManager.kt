/*
 * Builds the authenticated HTTP stack by adding the tracking token interceptor to the supplied
 * builder. One Retrofit instance with Moshi conversion over that client backs both the chat and
 * pubnub service proxies.
 */
package com.dranebex.core.network.services

import com.dranebex.core.network.api.KusClientChatApi
import com.dranebex.core.network.api.KusPubnubDranebexApi
import com.dranebex.core.network.interceptors.KusTrackingTokenInterceptor
import com.dranebex.core.repository.KusTrackingTokenRepository
import com.squareup.moshi.Moshi
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

internal class KusClientNetworkManager(
    httpClientBuilder: OkHttpClient.Builder,
    moshi: Moshi,
    baseUrl: String,
    trackingTokenRepository: KusTrackingTokenRepository
) {
    /**
     * addInterceptor changes the passed builder, so any client the caller later builds from it
     * also carries this interceptor.
     */
    private val authHttpClient: OkHttpClient = run {
        httpClientBuilder.addInterceptor(
            KusTrackingTokenInterceptor(
                moshi,
                baseUrl,
                trackingTokenRepository
            )
        )
        httpClientBuilder.build()
    }

    /**
     * Built on first access to either service and then shared by both.
     */
    private val clientRetrofit: Retrofit by lazy {
        Retrofit.Builder().addConverterFactory(MoshiConverterFactory.create(moshi))
            .client(authHttpClient).baseUrl(baseUrl).build()
    }

    val chatService: KusClientChatApi by lazy {
        clientRetrofit.create(KusClientChatApi::class.java)
    }

    val pubnubService: KusPubnubDranebexApi by lazy {
        clientRetrofit.create(KusPubnubDranebexApi::class.java)
    }
}
