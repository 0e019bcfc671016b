/*
 * Adds fixed client, language, content-type and user-agent headers to each outgoing request, then
 * reads a poller header from the response to update the chat refresh interval. When the chain
 * throws an IllegalArgumentException whose message mentions a url, the request's on-disk cache
 * entry is logged and evicted, and the original request is sent once more. The cache is supplied
 * through setCache and must be set before that recovery path runs, because the lateinit field is
 * read there.
 */
package com.dranebex.core.network.interceptors

import android.os.Build
import com.dranebex.core.listeners.PollerConfigProvider
import com.dranebex.core.utils.extensions.formattedLanguage
import com.dranebex.core.utils.log.KusLog
import java.io.File
import java.util.Locale
import okhttp3.Cache
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okhttp3.internal.io.FileSystem
import okio.BufferedSource
import okio.buffer

internal const val KUS_HEADER_CONTENT_TYPE = "Content-Type"
internal const val KUS_HEADER_USER_AGENT = "User-Agent"
internal const val KUS_HEADER_ACCEPT_LANGUAGE = "Accept-Language"
internal const val KUS_HEADER_X_DRANEBEX = "X-Dranebex"
internal const val KUS_HEADER_X_DRANEBEX_CLIENT = "x-dranebex-client"
internal const val KUS_HEADER_X_DRANEBEX_VERSION = "x-dranebex-version"
internal const val KUS_HEADER_VALUE_DRANEBEX = "dranebex"
internal const val KUS_HEADER_VALUE_CUST_CLIENT = "customer-android"
internal const val KUS_HEADER_CHAT_MESSAGES_GLOBAL_POLLER = "x-dranebex-chat-messages-global-poller"

internal class KusHeadersInterceptor(
    val locale: Locale?,
    private val pollerConfigProvider: PollerConfigProvider
) : Interceptor {
    /**
     * Assigned only by setCache; if it is read before then, the read throws
     * UninitializedPropertyAccessException, which the IllegalArgumentException handler in
     * intercept does not catch.
     */
    private lateinit var cache: Cache
    private fun addUserAgentHeader(requestBuilder: Request.Builder): Request.Builder =
        requestBuilder.apply {
            // OkHttp's header() rejects values with characters it does not allow, such as some
            // device model names; catching here lets the request go out without this header
            // instead of failing.
            try {
                header(KUS_HEADER_USER_AGENT, getUserAgentHeaderValue())
            } catch (e: Exception) {
                KusLog.kusLogInfo("Error while adding UserAgentHeader", e)
            }
        }

    /**
     * Reads the cache file for this URL, named by Cache.key with a ".0" suffix, as UTF-8 text; a
     * missing file returns null.
     */
    private fun HttpUrl.readCacheEntry(): String? {
        // Cache.key is the hex MD5 of the URL string, the name the disk cache uses for the entry's
        // files.
        val urlKey = Cache.key(this)

        val cacheDirectory: File = cache.directory
        // In OkHttp's disk cache the .0 file holds the entry metadata (URL, headers) and .1 holds
        // the body.
        val cacheEntry = "$urlKey.0"
        if (!File(cacheDirectory, cacheEntry).exists()) return null

        val bufferedSource: BufferedSource =
            FileSystem.SYSTEM.source(File(cacheDirectory, cacheEntry)).buffer()

        // use closes the source even if the read throws.
        val response = bufferedSource.use {
            it.readUtf8()
        }

        return response
    }

    /**
     * The entry is read before eviction because eviction removes the file; the result is true only
     * when an exact URL match was removed.
     */
    private fun deleteCacheEntry(
        urlToDelete: HttpUrl,
        cause: Throwable
    ): Boolean {
        val cacheEntry = urlToDelete.readCacheEntry() ?: "Empty cache entry."
        val didDeleteCacheEntry = evictCorruptedCacheEntry(urlToDelete)

        reportUrlCacheException(cacheEntry, cause)

        return didDeleteCacheEntry
    }

    /**
     * Compares full URL strings, so "?a=1&b=2" and "?b=2&a=1" are different entries; remove() on
     * the urls() iterator evicts the current entry.
     */
    private fun evictCorruptedCacheEntry(
        httpUrl: HttpUrl
    ): Boolean {
        val searchFor = httpUrl.toString()
        var didDeleteCacheEntry = false

        KusLog.kusLogInfo("Searching for matching url: $searchFor")

        val iterator = cache.urls()

        while (iterator.hasNext()) {
            val nextUrl = iterator.next()
            if (nextUrl == searchFor) {
                KusLog.kusLogInfo("Found matching URL and Evicting cache entry.")
                iterator.remove()
                didDeleteCacheEntry = true
            }
        }

        if (!didDeleteCacheEntry) {
            KusLog.kusLogInfo("No matching URL found.")
            // no exact match: clear the whole cache, still reported as not deleted
            cache.evictAll()
        }
        return didDeleteCacheEntry
    }

    /**
     * Marker lines around the raw entry make it easy to find in the log, followed by the exception
     * message.
     */
    private fun reportUrlCacheException(
        cacheEntry: String,
        cause: Throwable
    ) {
        KusLog.kusLogError("*** CACHE ENTRY START ***")
        KusLog.kusLogInfo(cacheEntry)
        KusLog.kusLogInfo("Reported exception on our end was : ${cause.message} ")
        KusLog.kusLogError("*** CACHE ENTRY END ***")
    }

    /**
     * A missing header or a value such as "abc" leaves the poller unchanged; "5000" is passed on
     * as 5000L. Zero and negative values are forwarded as they are.
     */
    private fun updateChatPollingInterval(response: Response) {
        val chatPollingIntervalSetting = try {
            response.header(KUS_HEADER_CHAT_MESSAGES_GLOBAL_POLLER)?.toLong()
        } catch (e: NumberFormatException) {
            null
        }
        if (chatPollingIntervalSetting != null) {
            pollerConfigProvider.updateRefreshInterval(chatPollingIntervalSetting)
        }
    }

    fun getUserAgentHeaderValue() = "com.dranebex.core/4.0.0 (${Build.MODEL}; android ${Build.VERSION.RELEASE};)"

    /**
     * header() replaces any existing value of the same name, so these headers override whatever
     * the caller set. Accept-Language falls back to the default locale's language code, e.g. "en".
     */
    override fun intercept(chain: Interceptor.Chain): Response =
        try {
            val builder = chain.request().newBuilder().apply {
                header(KUS_HEADER_X_DRANEBEX, KUS_HEADER_VALUE_DRANEBEX)
                // add language header
                header(
                    KUS_HEADER_ACCEPT_LANGUAGE,
                    locale?.formattedLanguage() ?: Locale.getDefault().language
                )
                header(KUS_HEADER_X_DRANEBEX_CLIENT, KUS_HEADER_VALUE_CUST_CLIENT)
                header(KUS_HEADER_X_DRANEBEX_VERSION, "release-v4.0.0")
                header(KUS_HEADER_CONTENT_TYPE, "application/json")
            }
            addUserAgentHeader(builder)
            val response = chain.proceed(builder.build())
            updateChatPollingInterval(response)
            response
        } catch (e: IllegalArgumentException) {
            KusLog.kusLogError("Exception thrown while intercepting the headers 4.0.0")

            // Only URL-related errors are treated as cache damage; others are rethrown. The retry
            // sends the unmodified request without the added headers and runs outside the try, so
            // a second failure propagates.
            if (e.message?.contains("url", true) == true) {
                val request = chain.request()

                val deleted = deleteCacheEntry(request.url, e)
                KusLog.kusLogInfo("Cache deleted = $deleted")

                chain.proceed(request)
            } else {
                throw e
            }
        }

    /**
     * Supplies the cache that the recovery path in intercept reads and evicts from.
     */
    fun setCache(cache: Cache) {
        this.cache = cache
    }
}
