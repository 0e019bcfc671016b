/*
 * Builds the public HTTP stack with a 10 MB disk cache in a private app directory. Both
 * chatService and kbService come from one lazily built Retrofit instance over that cached client.
 */
package com.dranebex.core.network.services

import android.content.Context
import android.content.Context.MODE_PRIVATE
import com.dranebex.core.network.api.KusPublicChatApi
import com.dranebex.core.network.api.KusPublicKbApi
import com.squareup.moshi.Moshi
import java.io.File
import okhttp3.Cache
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

internal class KusPublicNetworkManager(
    httpClientBuilder: OkHttpClient.Builder, moshi: Moshi, baseUrl: String, context: Context
) {

    private val cacheSize = 10L * 1024 * 1024 // 10 MB
    /**
     * getDir creates the directory if it does not exist, under the app's private storage.
     */
    private val cacheDir: File = context.getDir("kus_network_cache", MODE_PRIVATE)
    private val cache = Cache(cacheDir, cacheSize)

    private val cacheHttpClient: OkHttpClient = run {
        // cache() changes the passed builder, so clients later built from it share this cache.
        httpClientBuilder.cache(cache)
        httpClientBuilder.build()
    }

    private val cacheRetrofit: Retrofit by lazy {
        Retrofit.Builder().addConverterFactory(MoshiConverterFactory.create(moshi))
            .client(cacheHttpClient).baseUrl(baseUrl).build()
    }

    internal val chatService: KusPublicChatApi by lazy {
        cacheRetrofit.create(KusPublicChatApi::class.java)
    }

    internal val kbService: KusPublicKbApi by lazy {
        cacheRetrofit.create(KusPublicKbApi::class.java)
    }
}
