package com.dranebex.core.network.services

import android.content.Context
import com.dranebex.core.DranebexCore
import com.dranebex.core.exception.KusApplicationException
import com.dranebex.core.models.KusChatSetting
import com.dranebex.core.models.KusResult
import com.dranebex.core.models.chat.KusChannelType
import com.dranebex.core.models.chat.KusChatMessage
import com.dranebex.core.models.chat.KusChatMessageDirection
import com.dranebex.core.models.chat.KusReadReceipt
import com.dranebex.core.models.chat.KusSatisfaction
import com.dranebex.core.models.chat.KusTypingStatus
import com.dranebex.core.models.pubnub.KusPresenceEvent
import com.dranebex.core.models.pubnub.asChatMessage
import com.dranebex.core.models.pubnub.asListOfClosedConversation
import com.dranebex.core.repository.KusChatSettingRepository
import com.dranebex.core.repository.KusTrackingTokenRepository
import com.dranebex.core.repository.chat.KusPubnubRepository
import com.dranebex.core.utils.helpers.KusSharedPreferences
import com.dranebex.core.utils.log.KusLog
import com.dranebex.core.utils.log.KusLogLevel
import com.pubnub.api.Endpoint
import com.pubnub.api.PNConfiguration
import com.pubnub.api.PubNub
import com.pubnub.api.PubNubError
import com.pubnub.api.UserId
import com.pubnub.api.enums.PNLogVerbosity
import com.pubnub.api.enums.PNPushType
import com.pubnub.api.models.consumer.PNBoundedPage
import com.pubnub.api.models.consumer.message_actions.PNMessageAction
import com.pubnub.api.retry.RetryConfiguration
import com.squareup.moshi.Moshi
import java.util.Calendar
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation

internal class KusPubnubService(
    internal val context: Context,
    private val moshi: Moshi,
    internal val trackingTokenRepository: KusTrackingTokenRepository,
    private val chatSettingRepository: KusChatSettingRepository,
    internal val pubnubRepository: KusPubnubRepository,
    internal val sharedPreferences: KusSharedPreferences,
    internal val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) : KusPubnubApi {

    internal var _pubnubConvo: PubNub? = null
    internal var _pubnubMeta: PubNub? = null
    internal var _pushNotificationPubnub: PubNub? = null

    private var isSubscribedToPresenceChannel = false
    internal var isInitialised: Boolean = false
    internal var _orgId: String? = null
    internal var _customerId: String? = null
    internal var uuid: String = "system"
    internal var authRetries: Int = 0
    internal val maxRetries = 20
    internal var pubnubInitializationJob: Job? = null

    private fun channelGroupName(): String = "ext-convo-group-$_orgId.cust-$_customerId"
    private fun customerMetaChannelName(): String = "ext-meta-cust-$_orgId.cust-$_customerId"
    private fun presenceChannelName(): String = "shrd-cust-$_orgId.cust-$_customerId"
    internal fun pushChannelName(): String = "ext-push-$_orgId.cust-$_customerId"

    internal fun createPNConfiguration(pubNubKeySet: KusChatSetting.PubNubKeySet): PNConfiguration {
        return PNConfiguration(UserId(uuid)).apply {
            publishKey = pubNubKeySet.publishKey
            subscribeKey = pubNubKeySet.subscribeKey
            isSecure = true
            logVerbosity = if (DranebexCore.logLevel() == KusLogLevel.All)
                PNLogVerbosity.BODY
            else PNLogVerbosity.NONE
            retryConfiguration = RetryConfiguration.Linear(3, maxRetries)
        }
    }

    override fun subscribeChannel(name: String) {
        _pubnubMeta?.subscribe(channels = listOf(name))
    }

    override fun unsubscribeChannel(name: String) {
        _pubnubMeta?.unsubscribe(channels = listOf(name))
    }

    override suspend fun initAndSubscribe(): Boolean = withContext(ioDispatcher) {
        resetPubnub()
        val chatSetting = chatSettingRepository.getChatSettings().dataOrNull ?: return@withContext false
        if (!shouldInitialisePubnub(chatSetting)) return@withContext false
        initializePubnub(chatSetting)
    }

    override fun resetPubnub() {
        _pubnubConvo?.unsubscribeAll()
        _pubnubMeta?.unsubscribeAll()
        _orgId = null
        _customerId = null
        isInitialised = false
        uuid = "system"
        pubnubInitializationJob?.cancel()
        pubnubInitializationJob = null
    }

    override fun sendPresenceActivity(presence: KusPresenceEvent) {
        when (presence) {
            KusPresenceEvent.ONLINE -> {
                if(isSubscribedToPresenceChannel)
                    return
                _pubnubMeta?.let {
                    it.subscribe(
                        channels = listOf(presenceChannelName()),
                        withPresence = true
                    )
                    isSubscribedToPresenceChannel = true
                }
            }

            KusPresenceEvent.OFFLINE -> {
                _pubnubMeta?.let {
                    it.unsubscribe(channels = listOf(presenceChannelName()))
                    isSubscribedToPresenceChannel = false
                }
            }
        }
    }

    override suspend fun sendTypingStatus(typingStatus: KusTypingStatus, channelName: String): KusResult<Boolean> {
        return withContext(ioDispatcher) {
            if (_customerId.isNullOrEmpty()) {
                return@withContext KusResult.Error(
                    KusApplicationException("Error while sending typing status. Customer id is null")
                )
            }

            if (_pubnubMeta == null) {
                return@withContext KusResult.Error(
                    KusApplicationException("Unable to send typing status, pubnub is not initialized..")
                )
            }

            try {
                moshi.adapter(KusTypingStatus::class.java).toJsonValue(typingStatus)?.let {
                    val response = _pubnubMeta!!.signal(channel = channelName, it).await()
                    if (response != null) {
                        KusResult.Success(true)
                    } else {
                        KusResult.Error(
                            KusApplicationException(
                                "Error while sending typing status. Response is " + response
                            )
                        )
                    }
                } ?: return@withContext KusResult.Error(
                    KusApplicationException("Error while sending typing status. Typing status is null")
                )
            } catch (exception: Exception) {
                KusLog.kusLogError("Error while sending typing status", exception)
                KusResult.Error(exception)
            }
        }
    }

    override suspend fun fetchUnreadCountMap(): Map<String, Int>? {
        return withContext(ioDispatcher) {
            if (!isInitialised) {
                KusLog.kusLogError("Unable to fetch unread counts, pubnub is not initialized..")
                return@withContext null
            }
            try {
                KusLog.kusLogDebug("Fetching unread count")
                val channelNames = mutableListOf<String>()
                val chatSetting = chatSettingRepository.getChatSettings().dataOrNull
                val result = if (chatSetting?.noHistory == true) {
                    fetchActiveChannelList()
                } else {
                    fetchAllChannelList()
                }
                result?.dataOrNull?.let { channelNames.addAll(it) }
                val channelsWithTimeToken = getLastReadTimestamp(channelNames)

                if (channelsWithTimeToken.isNullOrEmpty()) return@withContext null

                _pubnubConvo!!.messageCounts(
                    channels = channelsWithTimeToken.keys.toList(),
                    channelsTimetoken = channelsWithTimeToken.values.toList()
                ).await()?.channels?.map { channelIdFromChannelName(it.key) to it.value.toInt() }?.toMap()
            } catch (exception: Exception) {
                KusLog.kusLogError("Error while fetching unread message counts", exception)
                null
            }
        }
    }

    override suspend fun storeReadReceipt(channelName: String): KusResult<Boolean> {
        return withContext(ioDispatcher) {
            if (_pubnubMeta == null) {
                KusLog.kusLogError("Unable to store pubnub read receipt, pubnub is not initialized..")
                return@withContext KusResult.Error(
                    KusApplicationException(
                        "Unable to store pubnub read receipt, pubnub is not initialized.."
                    )
                )
            }
            try {
                val readReceipt = KusReadReceipt()
                val message = moshi.adapter(KusReadReceipt::class.java).toJsonValue(readReceipt)
                    ?: KusResult.Error(
                        KusApplicationException("Error while storing read receipt. Error serializing read receipt")
                    )
                _pubnubMeta!!.publish(
                    channel = channelName,
                    message = message,
                    shouldStore = true
                ).await()
                KusResult.Success(true)
            } catch (exception: Exception) {
                KusLog.kusLogError("Error while storing read receipt", exception)
                KusResult.Error(KusApplicationException("Error while storing read receipt"))
            }
        }
    }

    override suspend fun addSatisfactionRating(satisfaction: KusSatisfaction, channelName: String) {
        withContext(ioDispatcher) {
            if (_pubnubConvo == null) {
                KusLog.kusLogError("Unable to add satisfaction rating, pubnub is not initialized..")
                return@withContext
            }

            try {
                moshi.adapter(Any::class.java).toJsonValue(satisfaction.rawJson)?.let {
                    KusLog.kusLogDebug("Publishing csat rating to pubnub $satisfaction")
                    _pubnubConvo!!.publish(channel = channelName, it).await()
                } ?: KusLog.kusLogError(
                    "Error while posting satisfaction to pubnub. Error serializing satisfaction json"
                )
            } catch (exception: Exception) {
                KusLog.kusLogError("Error while posting satisfaction to pubnub", exception)
            }
        }
    }

    override suspend fun checkOrSubscribe() {
        if (!isInitialised) initAndSubscribe()
    }

    override suspend fun fetchAllChannelList(): KusResult<List<String>>? {
        return withContext(ioDispatcher) {
            if (!isInitialised) return@withContext null

            try {
                _pubnubConvo!!.listChannelsForChannelGroup(channelGroup = channelGroupName())
                    .await()?.let { result ->
                        KusResult.Success(result.channels)
                    } ?: KusResult.Error(KusApplicationException("Error while fetching channel list from pubnub"))
            } catch (exception: Exception) {
                KusLog.kusLogError("Error while fetching channel list from pubnub", exception)
                KusResult.Error(KusApplicationException("Error while fetching channel list from pubnub"))
            }
        }
    }

    override suspend fun fetchActiveChannelList(): KusResult<List<String>> {
        return withContext(ioDispatcher) {
            if (_pubnubConvo == null) {
                KusLog.kusLogError("Unable mark message as delivered, pubnub is not initialized..")
                return@withContext KusResult.Error(KusApplicationException("Unable mark message as delivered, pubnub is not initialized.."))
            }

            try {
                val channelNames = mutableListOf<String>()
                fetchAllChannelList()?.dataOrNull?.let { channelNames.addAll(it) }

                val metaCustomerConvoListResponse =
                    _pubnubConvo!!.history(channel = customerMetaChannelName()).await()

                val metaCustomerConvoList = metaCustomerConvoListResponse?.asListOfClosedConversation()

                val closedConvoChannelNames = metaCustomerConvoListResponse?.let {
                    metaCustomerConvoList?.mapNotNull { closedConvo ->
                        closedConvo.channelInfo?.data?.channels?.find { channel -> channel.type == KusChannelType.CONVERSATION.value }?.name
                    } ?: emptyList()
                } ?: emptyList()

                channelNames.removeAll(closedConvoChannelNames)

                if (channelNames.isNotEmpty()) {
                    KusResult.Success(channelNames)
                } else KusResult.Error(KusApplicationException("Error while fetching active channel list from pubnub"))
            } catch (exception: Exception) {
                KusLog.kusLogError("Error while fetching active channel list from pubnub", exception)
                KusResult.Error(KusApplicationException("Error while fetching active channel list from pubnub"))
            }
        }
    }

    override suspend fun registerDeviceToken(deviceToken: String): KusResult<Boolean> {
        val chatSetting = chatSettingRepository.getChatSettings().dataOrNull
        if (chatSetting == null || !chatSetting.isPushNotificationEnabled) {
            return KusResult.Error(KusApplicationException("Push notification is not enabled in org"))
        }
        if (_pushNotificationPubnub == null) {
            return KusResult.Error(KusApplicationException("Device registration will complete once Pubnub is initialised"))
        }

        return withContext(ioDispatcher) {
            val tokenStatus = trackingTokenRepository.getToken()?.token?.let { token ->
                try {
                    _pushNotificationPubnub!!.apply { setToken(token) }.addPushNotificationsOnChannels(
                        deviceId = deviceToken,
                        channels = listOf(pushChannelName()),
                        pushType = PNPushType.FCM
                    ).await()
                    KusResult.Success(true)
                } catch (exception: Exception) {
                    KusLog.kusLogError("Error while subscribing to push notification", exception)
                    KusResult.Error(KusApplicationException("Error while subscribing to push notification"))
                }
            } ?: KusResult.Error(KusApplicationException("Error while fetching tracking token"))

            if (tokenStatus is KusResult.Success) {
                sharedPreferences.currentDeviceToken = deviceToken
                sharedPreferences.newDeviceToken = null
            }

            tokenStatus
        }
    }

    override suspend fun deregisterDeviceForPushNotifications(): KusResult<Boolean> {
        val chatSettings = chatSettingRepository.getChatSettings().dataOrNull
        if (chatSettings == null || !chatSettings.isPushNotificationEnabled) {
            return KusResult.Error(KusApplicationException("Push notification is not enabled in org"))
        }
        if (_pushNotificationPubnub == null) {
            return KusResult.Error(KusApplicationException("Device deregistration will complete once Pubnub is initialised"))
        }
        val deviceToken =
            sharedPreferences.currentDeviceToken ?: return KusResult.Error(KusApplicationException("Device token not found"))

        return withContext(ioDispatcher) {
            trackingTokenRepository.getToken()?.token?.let { token ->
                try {
                    _pushNotificationPubnub!!.apply { setToken(token) }.removePushNotificationsFromChannels(
                        deviceId = deviceToken,
                        channels = listOf(pushChannelName()),
                        pushType = PNPushType.FCM
                    ).await()
                    KusResult.Success(true)
                } catch (exception: Exception) {
                    KusLog.kusLogError("Error while unsubscribing from push notification", exception)
                    KusResult.Error(KusApplicationException("Error while unsubscribing from push notification"))
                }
            } ?: KusResult.Error(KusApplicationException("Error while fetching tracking token"))
        }
    }

    override suspend fun getLastReadTimestamp(channelNames: List<String>): Map<String, Long>? {
        val oneMonthAgoDate = Calendar.getInstance().apply { add(Calendar.MONTH, -1) }
        val latestReadTokens = mutableMapOf<String, Long>()
        if (_pubnubMeta == null) {
            KusLog.kusLogError("Unable to get lastReadTimestamp, pubnub is not initialized..")
            return null
        }
        return try {
            channelNames.chunked(100).forEach { channels ->
                _pubnubMeta!!.fetchMessages(
                    channels.map { metaChannelNameFromChannelName(it) },
                    page = PNBoundedPage(
                        end = oneMonthAgoDate.timeInMillis,
                        limit = 5
                    )
                ).await()?.channels?.mapKeys {
                    channelNameFromMetaChannelName(it.key)
                }?.mapValues {
                    it.value?.findLast { messageDetail ->
                        messageDetail.message.asJsonObject["eventType"]?.asString?.lowercase() == "read"
                    }?.timetoken ?: 0L
                }?.let {
                    latestReadTokens.putAll(it)
                }
            }
            latestReadTokens
        } catch (exception: Exception) {
            KusLog.kusLogDebug("Error fetching time tokens")
            null
        }
    }

    override suspend fun markAsDelivered(messageTimeToken: Long, channelName: String) {
        withContext(ioDispatcher) {
            if (_pubnubMeta == null) {
                KusLog.kusLogError("Unable mark message as delivered, pubnub is not initialized..")
                return@withContext
            }
            try {
                val action =
                    PNMessageAction("delivery", value = "success", messageTimeToken)
                _pubnubMeta!!.addMessageAction(channel = channelName, action).await()
            } catch (exception: Exception) {
                KusLog.kusLogError("Error while marking message as delivered in pubnub", exception)
            }
        }
    }

    override suspend fun fetchMessagesWithoutDeliveryAction(channelName: String): Pair<String, List<KusChatMessage?>>? {
        return withContext(ioDispatcher) {
            if (_pubnubConvo == null) {
                KusLog.kusLogError("Unable fetch messages without delivery action, pubnub is not initialized..")
                return@withContext null
            }
            try {
                _pubnubConvo!!.fetchMessages(
                    channels = listOf(channelName),
                    includeMessageActions = true
                ).await()?.channels?.entries?.firstOrNull()?.let { message ->
                    message.value?.filter { chatMessage ->
                        chatMessage.actions.isNullOrEmpty()
                    }?.map { lastMessage ->
                        lastMessage.asChatMessage()
                    }?.filter {
                        it?.direction == KusChatMessageDirection.AGENT
                    }?.let { chatMessages ->
                        Pair(channelIdFromChannelName(channelName), chatMessages)
                    }
                }
            } catch (exception: Exception) {
                KusLog.kusLogError(
                    "Error while marking message as delivered in pubnub",
                    exception
                )
                null
            }
        }
    }

    override suspend fun getChatHistory(
        channelName: String,
        startTimeToken: Long?
    ): KusResult<List<Any>> {
        return withContext(ioDispatcher) {
            getChatHistoryBlock(startTimeToken, channelName)
        }
    }

    override fun channelIdFromChannelName(channelName: String): String {
        return channelName.substringAfter(".convo-", channelName)
    }

    internal suspend fun shouldInitialisePubnub(chatSetting: KusChatSetting): Boolean {
        return withContext(ioDispatcher) {
            shouldInitialisePubnubBlock(chatSetting)
        }
    }

    internal suspend fun initializePubnub(chatSetting: KusChatSetting): Boolean {
        return withContext(ioDispatcher) {
            initializePubnubBlock(chatSetting)
        }
    }

    internal suspend fun subscribePubnub(chatSetting: KusChatSetting): Boolean =
        withContext(ioDispatcher) {
            try {
                KusLog.kusLogDebug("Subscribing to pubnub channel group ${channelGroupName()} & meta customer channel ${customerMetaChannelName()}")
                _pubnubConvo!!.subscribe(channelGroups = listOf(channelGroupName()))

                try {
                    _pubnubMeta!!.subscribe(channels = listOf(customerMetaChannelName()))
                } catch (exception: Exception) {
                    isInitialised = false
                    KusLog.kusLogDebug("Pubnub is not initialised ${exception.localizedMessage}")
                    return@withContext false
                }

                if (!chatSetting.orgPubNubKeysets.isNullOrEmpty()) {
                    KusLog.kusLogDebug("Push notification org keysets exists for Pubnub")
                    sharedPreferences.newDeviceToken?.trim()?.let { token ->
                        if (token.isNotBlank()) registerDeviceToken(token)
                    }
                }

                return@withContext true
            } catch (exception: Exception) {
                isInitialised = false
                KusLog.kusLogDebug("Pubnub is not initialised ${exception.localizedMessage}")
                return@withContext false
            }
        }

    internal fun toType(pubNubError: PubNubError): PubNubError? {
        PubNubError.values().forEach {
            if (it.ordinal == pubNubError.ordinal) return it
        }
        return null
    }

    internal suspend fun <Output> Endpoint<Output>.await(): Output = suspendCancellableCoroutine {
        async(AwaitConsumer(it as Continuation<Any?>, this@KusPubnubService))
    }

    private fun metaChannelNameFromChannelName(channelName: String): String {
        return if (channelName.startsWith("ext")) {
            channelName.replaceRange(0, 3, "ext-meta")
        } else {
            KusLog.kusLogError("Channel name does not match expected format. Returning channel name as is.")
            channelName
        }
    }

    private fun channelNameFromMetaChannelName(metaChannelName: String): String {
        return if (metaChannelName.startsWith("ext-meta")) {
            metaChannelName.replaceRange(0, 8, "ext")
        } else {
            KusLog.kusLogError("Channel name does not match expected format. Returning channel name as is.")
            metaChannelName
        }
    }

    // -- Test methods

    fun overridePubnubInstanceForTests(mockConvoInstance: PubNub, mockMetaInstance: PubNub) {
        this._pubnubConvo = mockConvoInstance
        this._pubnubMeta = mockMetaInstance
    }

    fun overridePushNotificationPubnubInstanceForTests(mock: PubNub) {
        this._pushNotificationPubnub = mock
    }

    fun overrideCustomerIdForTests(mock: String) {
        this._customerId = mock
    }

    fun overrideIsIntializedForTests(mock: Boolean) {
        this.isInitialised = mock
    }
}
