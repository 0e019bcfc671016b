/*
 * Sends md and paReq to a caller-given url through the RequestAdyen Retrofit service, setting
 * Content-Type from the caller. It returns the response text as an RxJava Single, and the blocking
 * call runs only on subscription, on the io scheduler.
 */
package com.valrenix.components.extensions

import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

internal class HtmlRequestAdyen {

    /**
     * At NONE level, request and response contents are not logged.
     */
    private val loggingInterceptor = HttpLoggingInterceptor().apply {
        level = HttpLoggingInterceptor.Level.NONE
    }
    /**
     * One client is built for each HtmlRequestAdyen and reused by every invoke, but the Retrofit
     * instance and service are rebuilt on each call.
     */
    private val client = OkHttpClient.Builder().apply {
        addInterceptor(loggingInterceptor)
    }.build()

    /**
     * A non-2xx response does not fail the Single. It succeeds with "Request failed: " plus the
     * error body, and a success with no body gives "".
     */
    operator fun invoke(
        md: String,
        paReq: String,
        contentType: String,
        method: String,
        url: String
    ): Single<String> {
        val baseUrl = "https://checkoutshopper-test.adyen.com/"
        val retrofit = Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()

        val requestAdyen = retrofit.create(RequestAdyen::class.java)

        return Single.fromCallable {
            val headers =
                mapOf("Content-Type" to contentType)

            // Only the exact strings "POST" and "GET" are accepted, and anything else, such as
            // "post", fails the Single with IllegalArgumentException.
            when (method) {
                "POST" -> {
                    val response = requestAdyen.sendRequest(url, headers, md, paReq).execute()
                    if (response.isSuccessful) {
                        response.body()?.string() ?: ""
                    } else {
                        "Request failed: " + response.errorBody()?.string()
                    }
                }

                "GET" -> {
                    val response = requestAdyen.sendGetRequest(url, headers, md, paReq).execute()
                    if (response.isSuccessful) {
                        response.body()?.string() ?: ""
                    } else {
                        "Request failed: " + response.errorBody()?.string()
                    }
                }

                else -> throw IllegalArgumentException("Unsupported method: $method")
            }
        }.subscribeOn(Schedulers.io())
    }
}
