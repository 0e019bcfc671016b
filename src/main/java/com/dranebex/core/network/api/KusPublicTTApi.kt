package com.dranebex.core.network.api

import com.dranebex.core.models.KusTrackingToken
import retrofit2.http.GET
import retrofit2.http.Header

interface KusPublicTTApi {
    /**
     * Gives the current tracking token for the token sent, or a new one when none (or a blank one) is
     * sent.
     */
    @GET("c/v1/tracking/tokens/current")
    suspend fun refreshTrackingToken(@Header("x-dranebex-tracking-token") tt: String): KusTrackingToken
}
