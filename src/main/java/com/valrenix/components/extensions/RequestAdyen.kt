/*
 * Retrofit interface that sends MD and PaReq to a URL and headers the caller gives. It sends them
 * as a form-encoded POST body or as GET query parameters and returns the raw response body.
 */
package com.valrenix.components.extensions

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

interface RequestAdyen {

    @FormUrlEncoded
    @POST
    fun sendRequest(
        @Url url: String,
        @HeaderMap headers: Map<String, String>,
        @Field("MD") mdValue: String,
        @Field("PaReq") paReqValue: String
    ): Call<ResponseBody>


    @GET
    fun sendGetRequest(
        @Url url: String,
        @HeaderMap headers: Map<String, String>,
        @Query("MD") mdValue: String,
        @Query("PaReq") paReqValue: String
    ): Call<ResponseBody>
}
