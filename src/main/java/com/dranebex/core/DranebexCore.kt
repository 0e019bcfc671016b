/*
 * DranebexCore builds the SDK's whole object graph in one pass. Shared preferences and a single
 * headers interceptor feed three HTTP stacks: public, tracking-token and client. Repositories are
 * built over those stacks, a pubnub service is built over the repositories, and the providers
 * handed to the UI and host are built last. The companion keeps the one current instance and the
 * options. init must run before instance or getInstance, or they throw
 * KusMissingPropertyException("apiKey"). The base URL comes from the API key's JWT payload unless
 * a system property overrides it.
 */
package com.dranebex.core

import android.content.Context
import com.dranebex.core.exception.KusMissingPropertyException
import com.dranebex.core.listeners.KusListenerManagerImpl
import com.dranebex.core.network.api.KusPublicTTApi
import com.dranebex.core.network.interceptors.KusHeadersInterceptor
import com.dranebex.core.network.services.KusClientNetworkManager
import com.dranebex.core.network.services.KusPubnubListener
import com.dranebex.core.network.services.KusPubnubService
import com.dranebex.core.network.services.KusPublicNetworkManager
import com.dranebex.core.providers.KusChatProvider
import com.dranebex.core.providers.KusChatProviderImpl
import com.dranebex.core.providers.KusKbProvider
import com.dranebex.core.providers.KusKbProviderImpl
import com.dranebex.core.providers.KusPollerConfigProvider
import com.dranebex.core.providers.KusPushRegistrationProvider
import com.dranebex.core.providers.KusPushRegistrationProviderImpl
import com.dranebex.core.repository.KusChatSettingRepositoryImpl
import com.dranebex.core.repository.KusTrackingTokenRepositoryImpl
import com.dranebex.core.repository.chat.KusAssistantRepositoryImpl
import com.dranebex.core.repository.chat.KusChatMessageRepositoryImpl
import com.dranebex.core.repository.chat.KusConversationRepositoryImpl
import com.dranebex.core.repository.chat.KusPubnubRepositoryImpl
import com.dranebex.core.repository.chat.KusUserRepositoryImpl
import com.dranebex.core.repository.kb.KusKbRepositoryImpl
import com.dranebex.core.utils.extensions.jsonFromBase64EncodedJsonString
import com.dranebex.core.utils.helpers.KusSharedPreferencesImpl
import com.dranebex.core.utils.log.KusLogLevel
import com.dranebex.ui.DranebexOptions
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * The SDK's core: its setup, made once by init, and the providers that the UI and the host use.
 * The REST API is the organisation's, named in the API key (a JWT whose payload gives "org"); the
 * system property dranebex.baseUrl, when set, points it elsewhere (a local server for runs and tests).
 */
internal class DranebexCore private constructor(val context: Context, val baseUrl: String) {

    private val moshi = KusServiceLocator.moshi
    private val sharedPreferences = KusSharedPreferencesImpl(context)
    private val pollerConfigProvider = KusPollerConfigProvider()
    /**
     * dranebexOptions is read from the companion while this field initializes, so init must set it
     * before calling the constructor. This one interceptor is added to all three OkHttp clients,
     * so the locale and poller config reach every request.
     */
    private val headersInterceptor = KusHeadersInterceptor(dranebexOptions?.userLocale, pollerConfigProvider)
    private val publicNetworkManager =
        KusPublicNetworkManager(OkHttpClient.Builder().addInterceptor(headersInterceptor), moshi, baseUrl, context)
    /**
     * Kotlin runs property initializers top to bottom, so each repository or service must stay
     * below everything it takes. The client network manager below is given this repository, so
     * this one must come first.
     */
    private val trackingTokenRepository = KusTrackingTokenRepositoryImpl(
        Retrofit.Builder().addConverterFactory(MoshiConverterFactory.create(moshi))
            .client(OkHttpClient.Builder().addInterceptor(headersInterceptor).build()).baseUrl(baseUrl).build()
            .create(KusPublicTTApi::class.java),
        sharedPreferences
    )
    /**
     * The tracking-token repository and all chat, user and conversation repositories below use
     * this client stack. The chat-setting and knowledge-base repositories use the public stack
     * instead.
     */
    private val clientNetworkManager =
        KusClientNetworkManager(OkHttpClient.Builder().addInterceptor(headersInterceptor), moshi, baseUrl, trackingTokenRepository)
    private val chatSettingRepository = KusChatSettingRepositoryImpl(publicNetworkManager.chatService)
    private val pubnubService = KusPubnubService(
        context, moshi, trackingTokenRepository, chatSettingRepository,
        KusPubnubRepositoryImpl(clientNetworkManager.pubnubService), sharedPreferences
    )
    private val assistantRepository = KusAssistantRepositoryImpl(clientNetworkManager.chatService)
    private val userRepository = KusUserRepositoryImpl(clientNetworkManager.chatService, assistantRepository)
    private val conversationRepository = KusConversationRepositoryImpl(clientNetworkManager.chatService, pubnubService)
    private val chatMessageRepository = KusChatMessageRepositoryImpl(
        moshi, clientNetworkManager.chatService, pubnubService, conversationRepository, userRepository
    )
    private val listenerManager = KusListenerManagerImpl()

    /**
     * This listener gets the same repository, pubnub service and listener manager instances as
     * chatProvider. Both work on one shared state, not copies.
     */
    internal val pubnubListener = KusPubnubListener(
        chatSettingRepository, chatMessageRepository, conversationRepository, userRepository,
        trackingTokenRepository, pubnubService, listenerManager
    )

    private val chatProvider = KusChatProviderImpl(
        chatSettingRepository, trackingTokenRepository, userRepository, conversationRepository,
        chatMessageRepository, assistantRepository, pubnubService, listenerManager
    )
    private val kbProvider = KusKbProviderImpl(KusKbRepositoryImpl(publicNetworkManager.kbService), chatSettingRepository)
    private val pushProvider = KusPushRegistrationProviderImpl(sharedPreferences, pubnubService)

    fun kusChatProvider(): KusChatProvider = chatProvider

    fun kusKbProvider(): KusKbProvider = kbProvider

    fun kusPollingConfigProvider(): KusPollerConfigProvider = pollerConfigProvider

    fun kusPushProvider(): KusPushRegistrationProvider = pushProvider

    /**
     * Only the chat provider is logged out. The core instance stays set, and instance keeps
     * returning it.
     */
    fun logOut() = chatProvider.logOut()

    /**
     * The knowledge base's web address: its subdomain of the organisation's help site.
     */
    fun kbBaseUrl(subdomain: String?): String = "https://${subdomain ?: "help"}.kb.dranebex.app"

    companion object {
        /**
         * Volatile, so an instance written by init on one thread is seen by instance readers on
         * another.
         */
        @Volatile
        private var core: DranebexCore? = null
        private var logLevel = KusLogLevel.Error

        @Volatile
        var dranebexOptions: DranebexOptions? = null

        /**
         * Throws KusMissingPropertyException("apiKey") until init has been given a key.
         */
        val instance: DranebexCore
            @JvmName("instance") get() = core ?: throw KusMissingPropertyException("apiKey")

        /**
         * instance's getter is renamed to instance() for JVM callers. Without that rename, it
         * would clash with this method's getInstance() signature.
         */
        fun getInstance(): DranebexCore = instance

        fun logLevel(): KusLogLevel = logLevel

        /**
         * Each call builds a new graph and replaces core. Providers taken from an earlier instance
         * keep pointing at the old graph.
         */
        fun init(context: Context, apiKey: String, options: DranebexOptions?): DranebexCore {
            // A blank key throws before anything changes, leaving the options and any earlier core
            // untouched.
            if (apiKey.isBlank()) throw KusMissingPropertyException("apiKey")
            dranebexOptions = options
            // Handed over without a trailing "/": the token interceptor adds "/c/v1/..." to it.
            val baseUrl = (System.getProperty("dranebex.baseUrl") ?: run {
                val org = runCatching { apiKey.split(".")[1].jsonFromBase64EncodedJsonString().getString("org") }
                    .getOrNull() ?: throw KusMissingPropertyException("org")
                "https://$org.api.dranebex.app"
            }).trimEnd('/')
            // The application context is kept rather than the caller's, so the long-lived core
            // does not hold on to an activity.
            return DranebexCore(context.applicationContext, baseUrl).also { core = it }
        }
    }
}
