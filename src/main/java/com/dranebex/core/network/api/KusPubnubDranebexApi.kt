package com.dranebex.core.network.api

import retrofit2.http.Body
import retrofit2.http.POST

interface KusPubnubDranebexApi {
    /**
     * A PubNub access token for the customer of the tracking token, with the ids that name the
     * customer's channels.
     */
    @POST("c/v1/pubnub/auth")
    suspend fun postPubnubAuth(@Body body: KusPubNubAuthBody): KusPubnubAuth
}

data class KusPubNubAuthBody(val platform: String = "android")

data class KusPubnubAuth(val token: String, val orgId: String, val customerId: String, val uuid: String)
