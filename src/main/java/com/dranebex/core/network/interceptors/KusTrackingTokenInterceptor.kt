/*
 * Adds a tracking token header to each request. The token comes from the repository or, if none is
 * stored, is first fetched through the same chain from the current-token endpoint. A fetched
 * non-blank token is saved for later requests. Every call down the chain goes through
 * proceedDeletingTokenOnError, which clears the stored token on a 401 so the next request fetches
 * a new one. On any exception the original request is sent without the header.
 */
package com.dranebex.core.network.interceptors

import com.dranebex.core.models.KusTrackingToken
import com.dranebex.core.repository.KusTrackingTokenRepository
import com.dranebex.core.utils.log.KusLog
import com.squareup.moshi.Moshi
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

private const val KUS_HEADER_X_DRANEBEX_TRACKING_TOKEN = "x-dranebex-tracking-token"

internal class KusTrackingTokenInterceptor(
    private val moshi: Moshi,
    private val baseUrl: String,
    private val trackingTokenRepository: KusTrackingTokenRepository
) : Interceptor {
    private fun addHeaders(builder: Request.Builder, accessToken: String) = builder.apply {
        header(KUS_HEADER_X_DRANEBEX_TRACKING_TOKEN, accessToken)
    }

    private fun proceedDeletingTokenOnError(chain: Interceptor.Chain, request: Request): Response {
        val response = chain.proceed(request)
        if (response.code == 401) {
            trackingTokenRepository.clear()
        }
        return response
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        // Read once per request; a blank token is treated the same as a missing one.
        val trackingTokenCache = trackingTokenRepository.getToken()?.token
        val request = chain.request()
        return try {
            if (trackingTokenCache.isNullOrBlank()) {
                KusLog.kusLogDebug("TT is null, fetching in interceptor")
                // Keeps the incoming request's headers but forces a bodiless GET to the token
                // endpoint. Because it goes through chain.proceed, later interceptors also see
                // this request.
                val trackingTokenRequest = request.newBuilder()
                    .method("GET", null)
                    .url("$baseUrl/c/v1/tracking/tokens/current")
                    .build()
                val response = proceedDeletingTokenOnError(chain, trackingTokenRequest)
                if (response.isSuccessful) {
                    // A null body becomes the text "null" through toString(), which Moshi parses
                    // to a null token.
                    val kusTrackingToken = moshi.adapter(KusTrackingToken::class.java).fromJson(
                        response.body?.string().toString()
                    )
                    KusLog.kusLogDebug("TT Response ${if (kusTrackingToken == null) "null" else "received"}")
                    if (!kusTrackingToken?.token.isNullOrBlank()) {
                        // save token in the repo for future use
                        trackingTokenRepository.saveTrackingToken(kusTrackingToken)
                    }
                    // either way add headers
                    val newRequest =
                        addHeaders(request.newBuilder(), kusTrackingToken?.token ?: "").build()
                    proceedDeletingTokenOnError(chain, newRequest)
                } else {
                    // The failed token response is closed before going on, so its connection is
                    // released.
                    response.close()
                    proceedDeletingTokenOnError(chain, request)
                }
            } else {
                val newRequest = addHeaders(request.newBuilder(), trackingTokenCache).build()
                proceedDeletingTokenOnError(chain, newRequest)
            }
        } catch (e: Exception) {
            KusLog.kusLogError("Error fetching TT in interceptor for url ${request.url}", e)
            // Failures in fetching, parsing or any proceed call above all end here, so the
            // original request may be sent a second time.
            proceedDeletingTokenOnError(chain, request)
        }
    }
}
