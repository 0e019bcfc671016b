/*
 * Lazily builds and caches the UI layer's shared collaborators, while core providers are fetched
 * fresh from DranebexCore on every call. Each cache uses double-checked locking on this object,
 * and creation runs inside that lock. Building the chat listener first builds both repositories
 * through their provide methods. The message repository in turn needs the conversation repository,
 * and these nested calls re-enter the same reentrant monitor. forgetCore drops the core-bound
 * instances, so the next provide call rebuilds them against the current core.
 */
package com.dranebex.ui

import android.content.Context
import com.dranebex.core.DranebexCore
import com.dranebex.core.listeners.KusChatListener
import com.dranebex.core.providers.KusChatProvider
import com.dranebex.core.providers.KusKbProvider
import com.dranebex.core.providers.KusPollerConfigProvider
import com.dranebex.ui.listeners.KusChatListenerImpl
import com.dranebex.ui.poller.KusChatPoller
import com.dranebex.ui.poller.KusChatPollerImpl
import com.dranebex.ui.repository.KusUiChatMessageRepository
import com.dranebex.ui.repository.KusUiChatMessageRepositoryImpl
import com.dranebex.ui.repository.KusUiConversationRepository
import com.dranebex.ui.repository.KusUiConversationRepositoryImpl
import com.dranebex.ui.repository.KusUiKbRepository
import com.dranebex.ui.repository.KusUiKbRepositoryImpl
import com.dranebex.ui.utils.KusNetworkMonitor
import com.dranebex.ui.utils.KusNetworkMonitorImpl

internal object KusUiServiceLocator {

    /**
     * Volatile lets a reference written inside the lock be seen by lock-free readers.
     */
    @Volatile
    private var networkMonitor: KusNetworkMonitor? = null

    @Volatile
    private var chatListener: KusChatListener? = null

    @Volatile
    private var conversationRepository: KusUiConversationRepository? = null

    @Volatile
    private var chatMessageRepository: KusUiChatMessageRepository? = null

    @Volatile
    private var chatPoller: KusChatPoller? = null

    @Volatile
    private var kbRepository: KusUiKbRepository? = null

    /**
     * The outer read skips the lock once an instance is cached, and the inner read stops two
     * threads that both saw null from building twice. Only the first caller's context is used.
     */
    internal fun provideNetworkLiveData(application: Context): KusNetworkMonitor =
        this.networkMonitor ?: synchronized(this) {
            this.networkMonitor ?: createNetworkLiveData(application)
        }

    /**
     * Later calls get the cached listener, whatever context they pass.
     */
    internal fun provideChatListener(context: Context): KusChatListener =
        this.chatListener ?: synchronized(this) {
            this.chatListener ?: createChatListener(context)
        }

    internal fun provideConversationRepository(): KusUiConversationRepository =
        this.conversationRepository ?: synchronized(this) {
            this.conversationRepository ?: createConversationRepository()
        }

    internal fun provideChatMessageRepository(): KusUiChatMessageRepository =
        this.chatMessageRepository ?: synchronized(this) {
            this.chatMessageRepository ?: createChatMessageRepository()
        }

    internal fun provideKbRepository(): KusUiKbRepository =
        this.kbRepository ?: synchronized(this) {
            this.kbRepository ?: createKbRepository()
        }

    /**
     * Each create helper stores its own result through also, so the provide methods never assign.
     */
    private fun createNetworkLiveData(context: Context) =
        KusNetworkMonitorImpl(context).also {
            networkMonitor = it
        }

    /**
     * The nested provide calls run while this lock is held, so the listener shares the cached
     * repositories.
     */
    private fun createChatListener(context: Context) =
        KusChatListenerImpl(
            conversationRepository = provideConversationRepository(),
            messageRepository = provideChatMessageRepository(),
            provider = chatProvider(),
            context = context
        ).also {
            chatListener = it
        }

    private fun createConversationRepository() =
        KusUiConversationRepositoryImpl(
            chatProvider = chatProvider()
        ).also {
            conversationRepository = it
        }

    /**
     * This repository shares the same conversation repository instance as the listener.
     */
    private fun createChatMessageRepository() =
        KusUiChatMessageRepositoryImpl(
            chatProvider = chatProvider(),
            conversationRepository = provideConversationRepository()
        ).also {
            chatMessageRepository = it
        }

    /**
     * Forgets the listener and repositories built on an earlier core, so that the UI follows the one
     * that the last init made.
     */
    internal fun forgetCore() = synchronized(this) {
        // The network monitor, knowledge-base repository and poller are kept, since none is built
        // from a core provider here.
        chatListener = null
        conversationRepository = null
        chatMessageRepository = null
    }

    internal fun chatPoller(): KusChatPoller {
        return provideChatPoller()
    }

    /**
     * KusChatPollerImpl is referenced, not constructed, so every caller gets that one instance and
     * no lock is needed.
     */
    private fun provideChatPoller(): KusChatPoller =
        this.chatPoller ?: KusChatPollerImpl.also {
            chatPoller = it
        }

    private fun createKbRepository() =
        KusUiKbRepositoryImpl().also {
            kbRepository = it
        }

    /**
     * This provider is fetched on every call, so it tracks the current core.
     */
    internal fun pollingConfigProvider(): KusPollerConfigProvider {
        return DranebexCore.getInstance().kusPollingConfigProvider()
    }

    /**
     * Not cached here; each call fetches the provider from DranebexCore again.
     */
    internal fun chatProvider(): KusChatProvider {
        return DranebexCore.getInstance().kusChatProvider()
    }

    /**
     * This provider is also fetched per call.
     */
    internal fun kbProvider(): KusKbProvider {
        return DranebexCore.getInstance().kusKbProvider()
    }
}
