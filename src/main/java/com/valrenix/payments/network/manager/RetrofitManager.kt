/*
 * Builds the Retrofit instance that the payment services call through. retrofit() first builds an
 * OkHttpClient. Its timeouts come from an events/logs config found in the context's injector. Its
 * interceptor adds the API key, platform, language and user-agent headers to each request and
 * reports the method and URL to a log reporter. The client is then bound to a base URL chosen by
 * environment, and that URL is also stored in the global BASE_URL. Outside production, URL and
 * body logging interceptors are added too, and responses are adapted to RxJava3 types and parsed
 * with Gson.
 */
package com.valrenix.payments.network.manager

import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

import android.content.Context
import android.os.Build

import com.google.gson.Gson
import com.valrenix.payments.base.utils.ContextUtils
import com.valrenix.payments.core.Yuno
import com.valrenix.payments.core.toCode
import com.valrenix.payments.core.useCases.YunoEventsLogsConfig
import com.valrenix.payments.core.useCases.YunoLogReporter
import com.valrenix.payments.di.getInjector
import com.valrenix.payments.network.services.core.models.EventDTO

import java.util.Objects
import java.util.concurrent.TimeUnit

import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import okhttp3.logging.HttpLoggingInterceptor

const val INDONESIAN_HEADER = "in"
const val MALAYSIAN_HEADER = "ms"
const val SPANISH_HEADER = "es"
const val PORTUGUESE_HEADER = "pt"
const val ENGLISH_HEADER = "en"

const val PLATFORM = "android"
/**
 * Milliseconds; used for the connect, write and read timeouts whenever the injected config gives
 * no usable value.
 */
const val TIME_OUT = 60000

private val BASE_URL_DEV_ENV =
    "https://api-dev.gateway.example/v1/"
private val BASE_URL_PROD_ENV =
    "https://api.gateway.example/v1/"
private val BASE_URL_SANDBOX_ENV =
    "https://api-sandbox.gateway.example/v1/"
private val BASE_URL_STAGE_ENV =
    "https://api-staging.gateway.example/v1/"

val USER_AGENT =
    "PaymentsSDK/" + "Android" + " " + Build.VERSION.RELEASE + " " + Build.MODEL + " " + Build.BRAND

/**
 * Written by resolveUrl, so it stays empty until retrofit() has run at least once and afterwards
 * holds the most recently resolved URL.
 */
var BASE_URL: String = ""

/**
 * The client is built before the URL is resolved, so BASE_URL is updated during this call and not
 * at startup.
 */
fun retrofit(envType: EnvMode, apiKey: String, applicationContext: Context): Retrofit {
    val httpClientBuilder: OkHttpClient.Builder =
        getHttpClientBuilder(envType, apiKey, applicationContext)
    val client: OkHttpClient = httpClientBuilder.build()
    val builder = getRetrofitBuilder(client, resolveUrl(envType))
    return builder.build()
}

/**
 * The system property payments.baseUrl, when set, replaces the environment's host (a local server for
 * runs and tests).
 */
private fun resolveUrl(mode: EnvMode): String {
    // The system property wins over every mode, production included; a mode outside the four
    // listed resolves to an empty string.
    return (System.getProperty("payments.baseUrl") ?: when (mode) {
        EnvMode.production -> BASE_URL_PROD_ENV
        EnvMode.sandbox -> BASE_URL_SANDBOX_ENV
        EnvMode.staging -> BASE_URL_STAGE_ENV
        EnvMode.develop -> BASE_URL_DEV_ENV
        else -> ""
    }).also {
        BASE_URL = it
    }
}

private fun getHttpClientBuilder(
    mode: EnvMode,
    publicApiKey: String,
    context: Context
): OkHttpClient.Builder {
    val injector = context.getInjector()
    val configName = YunoEventsLogsConfig::class.java.name
    // Lookup order is a cached instance, then a creator whose result is cached for later calls,
    // then a factory that makes a new object on each call; with none registered the config is
    // null.
    val eventsLogsConfig: YunoEventsLogsConfig? = when {
        injector.instances.containsKey(configName) ->
            injector.instances[configName] as YunoEventsLogsConfig
        injector.creators.containsKey(configName) -> {
            val instance = injector.creators[configName]!!.invoke()
            injector.instances[configName] = instance
            instance as YunoEventsLogsConfig
        }
        injector.factories.containsKey(configName) ->
            injector.factories[configName]!!.invoke() as YunoEventsLogsConfig
        else -> null
    }
    // A configured timeout below one second falls back to the default
    val timeOut = eventsLogsConfig?.serviceTimeOut?.takeIf { it >= 1000 } ?: TIME_OUT

    val builder = OkHttpClient.Builder()
    // E.g. a serviceTimeOut of 500 gives 60000 ms for all three timeouts, while 1500 gives 1500
    // ms.
    builder.connectTimeout(timeOut.toLong(), TimeUnit.MILLISECONDS)
    builder.writeTimeout(timeOut.toLong(), TimeUnit.MILLISECONDS)
    builder.readTimeout(timeOut.toLong(), TimeUnit.MILLISECONDS)
    // Added before the body logger, so in non-production builds the logged request already carries
    // these headers.
    builder.addInterceptor(interceptWithHeaders(publicApiKey, context))

    if (mode != EnvMode.production) {
        // A network interceptor runs once per network attempt, so redirects and retries pass
        // through it again.
        builder.addNetworkInterceptor(interceptLogUrl())
        builder.addInterceptor(HttpLoggingInterceptor().apply { level = HttpLoggingInterceptor.Level.BODY })
    }

    return builder
}

private fun getRetrofitBuilder(client: OkHttpClient, url: String): Retrofit.Builder {
    val builder = Retrofit.Builder()
    Objects.requireNonNull(client, "client == null")
    builder.client(client)
    builder.baseUrl(url)
    // Lets the service interfaces return RxJava3 types such as Single.
    builder.addCallAdapterFactory(RxJava3CallAdapterFactory.create())
    builder.addConverterFactory(GsonConverterFactory.create(Gson()))

    return builder
}

private fun interceptWithHeaders(apiKey: String, context: Context): Interceptor {
    return Interceptor {
        addHeaders(apiKey, context, it)
    }
}

/**
 * addHeader appends rather than replaces, so a header the service method already set ends up with
 * two values.
 */
private fun addHeaders(apiKey: String, context: Context, chain: Interceptor.Chain): Response {
    val original = chain.request()
    val builder = original.newBuilder().apply {
        addHeader("public-api-key", apiKey)
        addHeader("x-version", "1.11.3")
        addHeader("x-platform", PLATFORM)
        // A language set in the Yuno config takes priority; otherwise the device locale is mapped,
        // e.g. "pt" gives "pt" and "fr" gives "en".
        addHeader("Accept-Language", Yuno.getInstance(context).config.language?.toCode() ?: mapLanguageHeader(ContextUtils.getLocaleLanguageCode(context)))
        addHeader("User-Agent", USER_AGENT)
    }
    val request = builder.build()

    // Reported before proceeding, so a request is logged even when the call then fails or times
    // out.
    logOutgoingRequest(context, request)

    val rs = chain.proceed(request)

    return rs
}

private fun logOutgoingRequest(context: Context, request: Request) {
    val injector = context.getInjector()
    val reporterName = YunoLogReporter::class.java.name
    // Uses the same injector lookup order as the timeout config; when no reporter is registered,
    // nothing is logged.
    val logReporter: YunoLogReporter? = when {
        injector.instances.containsKey(reporterName) ->
            injector.instances[reporterName] as YunoLogReporter
        injector.creators.containsKey(reporterName) -> {
            val instance = injector.creators[reporterName]!!.invoke()
            injector.instances[reporterName] = instance
            instance as YunoLogReporter
        }
        injector.factories.containsKey(reporterName) ->
            injector.factories[reporterName]!!.invoke() as YunoLogReporter
        else -> null
    }

    val headers = request.headers.toString()
    val url = request.url.toString()
    val method = request.method

    // Only the method and the full URL, query string included, go into the event.
    logReporter?.reportLog(
        EventDTO(
            type = "REQUEST",
            event = "$method $url"
        ),
        context
    )
}

/**
 * Only es, en and pt are recognised, so the Indonesian and Malaysian constants are never returned
 * from here; any other code, empty included, maps to English.
 */
fun mapLanguageHeader(language: String): String {
    return when(language) {
        "es" -> SPANISH_HEADER
        "en" -> ENGLISH_HEADER
        "pt" -> PORTUGUESE_HEADER
        else -> ENGLISH_HEADER
    }
}

private fun interceptLogUrl(): Interceptor {
    return Interceptor { chain ->
        chain.request().url.toString()
        chain.proceed(chain.request())
    }
}

//region Interceptors mocks
private fun returnMockedResponse(response: String, chain: Interceptor.Chain): Response {
    val builder = chain.proceed(chain.request()).newBuilder()
    builder.code(200)
    builder.protocol(Protocol.HTTP_2)
    builder.message(response)
    builder.body(response.toByteArray().toResponseBody("application/json".toMediaType()))
    builder.addHeader("content-type", "application/json")
    return builder.build()
}
//endregion
