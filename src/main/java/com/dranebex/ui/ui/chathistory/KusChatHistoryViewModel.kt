/*
 * Backs the chat history screen by loading chat settings and conversations, then deriving every
 * piece of screen state from them as LiveData. Conversation results from the repository flow into
 * conversationResult and are paired with the settings result. When both succeed, they are
 * filtered, sorted and converted off the main thread into conversationList, which feeds
 * historyUiData together with connectivity. Greeting, waiting text, empty state, error, branding
 * and new-conversation button visibility are each derived from these same sources, so all of them
 * update whenever conversations, settings, availability or network state change.
 */
package com.dranebex.ui.ui.chathistory

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.dranebex.core.models.KusChatAvailability
import com.dranebex.core.models.KusChatSetting
import com.dranebex.core.models.KusResult
import com.dranebex.core.models.chat.KusConversation
import com.dranebex.core.models.chat.KusUser
import com.dranebex.core.providers.KusChatProvider
import com.dranebex.ui.Dranebex
import com.dranebex.ui.model.KusEvent
import com.dranebex.ui.model.KusUIConversation
import com.dranebex.ui.model.toUIConversation
import com.dranebex.ui.repository.KusUiConversationRepository
import com.dranebex.ui.utils.KusNetworkMonitor
import com.dranebex.ui.utils.extensions.combine
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class KusChatHistoryViewModel(
    private val chatProvider: KusChatProvider,
    private val conversationRepository: KusUiConversationRepository,
    private val defaultDispatcher: CoroutineDispatcher = Dispatchers.Default,
    networkMonitor: KusNetworkMonitor,
) : ViewModel() {

    private val _chatSettings = MutableLiveData<KusResult<KusChatSetting>>()
    val chatSettings: LiveData<KusResult<KusChatSetting>> get() = _chatSettings

    private val _openConversationWithId = MutableLiveData<KusEvent<String>>()
    val openConversationWithId: LiveData<KusEvent<String>> = _openConversationWithId

    /**
     * Results pushed by the repository, including those started through fetchConversations, arrive
     * here as Loading, Success or Error.
     */
    internal val conversationResult: LiveData<KusResult<List<KusConversation>>> =
        conversationRepository.observeConversations()

    /**
     * The swipe-refresh spinner shows only while the latest result is Loading.
     */
    private val _swipeRefreshValue = conversationResult.map { result ->
        result is KusResult.Loading
    }

    val swipeRefreshValue: LiveData<Boolean> = _swipeRefreshValue

    internal val conversationList = MediatorLiveData<List<KusUIConversation>>()

    private val _historyUiData = MediatorLiveData<HistoryUIData>()
    val historyUiData: LiveData<HistoryUIData> = _historyUiData

    /**
     * Any non-Success availability result is shown as KUS_DISABLED, so a failed check looks the
     * same as chat being turned off.
     */
    val chatAvailability: LiveData<KusChatAvailability> = liveData(EmptyCoroutineContext) {
        val availabilityResult = chatProvider.isChatAvailable()

        if (availabilityResult is KusResult.Success) {
            emit(availabilityResult.data)
        } else {
            emit(KusChatAvailability.KUS_DISABLED)
        }
    }

    /**
     * Every state other than KUS_ONLINE uses the off-hours message. Either text is null while
     * settings are not a Success.
     */
    val greetingText = combine(chatAvailability, chatSettings) { chatAvailability, result ->
        if (chatAvailability != KusChatAvailability.KUS_ONLINE)
            result.dataOrNull?.offHoursMessage
        else result.dataOrNull?.greeting
    }

    val waitingText = combine(chatAvailability, chatSettings) { chatAvailability, result ->
        if (chatAvailability != KusChatAvailability.KUS_ONLINE)
            ""
        else result.dataOrNull?.waitMessage
    }

    val networkConnected = networkMonitor.observeNetworkState().map { connected ->
        connected
    }

    /**
     * An error is shown only when the device is connected, the fetch failed and no conversations
     * are already displayed, so a list loaded earlier stays visible after a failed refresh.
     */
    val networkError = combine(conversationResult, networkConnected) { result, connected ->
        connected && result is KusResult.Error && conversationList.value.isNullOrEmpty()
    }

    /**
     * Each connectivity change is wrapped in an event so the reconnect decision from the monitor
     * is consumed once.
     */
    val tryReconnect = networkConnected.map {
        KusEvent(networkMonitor.shouldReconnect(it))
    }

    /**
     * The Triple holds the empty-state flag, the off-hours image URL (only when offline) and the
     * offline flag. For example, Success with a connection, an empty list and KUS_DISABLED
     * availability gives (true, offHoursImageUrl, true).
     */
    val emptyChatHistory = combine(
        conversationResult,
        networkConnected,
        chatAvailability,
        chatSettings,
        conversationList,
    ) { result,
        networkConnected,
        chatAvailability,
        chatSettings,
        conversationList,
        ->
        val isOffline = chatAvailability != KusChatAvailability.KUS_ONLINE
        Triple(
            result is KusResult.Success &&
                networkConnected &&
                conversationList.isNullOrEmpty(),
            if (isOffline) chatSettings.dataOrNull?.offHoursImageUrl else null,
            isOffline,
        )
    }

    val hideNewConversationButton = combine(
        conversationResult,
        conversationList,
    ) { result, conversationList ->
        shouldHideNewConversationButton(result, conversationList!!)
    }

    private val _dranebexBranding = MutableLiveData<Boolean>()
    val dranebexBranding: LiveData<Boolean> = _dranebexBranding

    /**
     * Holds the latest list conversion so a newer result can cancel a slower older one before it
     * overwrites the list.
     */
    private var conversionJob: Job? = null

    init {
        viewModelScope.launch {
            // Settings are assigned on the main thread here, before
            // shouldHideNewConversationButton can read singleSessionChat from them.
            _chatSettings.value = chatProvider.getChatSettings()
            val shouldShowKusBranding = _chatSettings.value?.dataOrNull?.showBrandingIdentifier
            // Display Dranebex branding by default otherwise use the value from settings
            _dranebexBranding.postValue(shouldShowKusBranding != false)
        }

        fetchConversations(false)

        val conversationsAndSettings =
            combine(conversationResult, chatSettings) { conversationResult, chatSettingsResult ->
                conversationResult to chatSettingsResult
            }

        // Whichever source fires first creates HistoryUIData and later updates copy it. Comparing
        // with false keeps an unknown (null) network state from showing the offline banner.
        _historyUiData.addSource(networkConnected) { _ ->
            val isDisconnected = networkConnected.value == false
            _historyUiData.value =
                _historyUiData.value?.copy(showOfflineBanner = isDisconnected)
                    ?: HistoryUIData(null, isDisconnected)
        }

        _historyUiData.addSource(conversationList) { conversationList ->
            _historyUiData.value = _historyUiData.value?.copy(conversations = conversationList)
                ?: HistoryUIData(conversationList, networkConnected.value == false)
        }

        // The list updates only when conversations and settings are both Success. Otherwise it
        // keeps its last value.
        conversationList.addSource(conversationsAndSettings) {
            val (conversationResult, chatSettingsResult) = it
            if (conversationResult is KusResult.Success && chatSettingsResult is KusResult.Success) {
                conversionJob?.cancel()
                conversionJob = viewModelScope.launch {
                    // Deleted and draft conversations are dropped, then ordering is by unread
                    // count and then by last message time, both descending. For example, one
                    // conversation with 2 unread comes before a newer one with 0 unread.
                    val list =
                        conversationResult.data.filter { conversation ->
                            !conversation.isConversationDeleted && !conversation.isDraftConversation
                        }.sortedWith(compareByDescending<KusConversation> {
                            it.unreadMessageCount
                        }.thenByDescending {
                            it.lastMessageAt
                        })
                    conversationList.value = convertToModel(
                        list,
                        chatSettingsResult.data,
                    )
                        .toMutableList()
                }
            }
        }
    }

    /**
     * Remembers the last notification that opened a chat, so the same notification is not acted on
     * twice.
     */
    private var pushNotificationId: Int? = null

    private suspend fun convertToModel(
        conversations: List<KusConversation>,
        settings: KusChatSetting,
    ): List<KusUIConversation> {
        // Conversion runs on defaultDispatcher, and its result is assigned back to
        // conversationList in the launching coroutine.
        return withContext(defaultDispatcher) {
            ArrayList<KusUIConversation>().apply {
                conversations.forEach { conversation ->
                    if (!conversation.isConversationDeleted) {
                        // Because && binds tighter than ||, the team identity from settings is
                        // used when a closed conversation has a satisfaction value, or when there
                        // are no users. Otherwise an agent's identity is shown.
                        add(
                            if (conversation.isConversationClosed
                                && conversation.satisfaction != null ||
                                conversation.users.isNullOrEmpty()
                            ) {
                                conversation.toUIConversation(
                                    KusUser(
                                        teamName = settings.teamName,
                                        iconUrl = settings.teamIconUrl,
                                    ),
                                )
                            } else {
                                // The agent who sent the message previewed, else the first to join.
                                conversation.toUIConversation(
                                    conversation.preview?.sentBy ?: conversation.users?.firstOrNull()
                                )
                            },
                        )
                    }
                }
            }
        }
    }

    private fun shouldHideNewConversationButton(
        result: KusResult<List<KusConversation>>,
        conversationList: List<KusUIConversation>,
    ): Boolean {
        // The global option hides the button regardless of conversation state.
        val dranebexOptions = Dranebex.dranebexOptions
        if (dranebexOptions?.shouldHideNewConversationButton == true) {
            return true
        }

        val singleSessionChat: Boolean =
            _chatSettings.value?.dataOrNull?.singleSessionChat == true
        return when (result) {
            is KusResult.Loading -> {
                // While loading, the button is hidden only for single-session chat.
                singleSessionChat
            }
            is KusResult.Success -> {
                if (conversationList.isNotEmpty()) {
                    // Counts conversations that are not closed, deleted or drafts. In
                    // single-session chat, any such open conversation hides the button, since a
                    // second one can't be started.
                    val openConversationCount = result.data.count { conversation ->
                        !conversation.isConversationClosed &&
                            !conversation.isConversationDeleted &&
                            !conversation.isDraftConversation
                    }
                    return singleSessionChat && openConversationCount > 0
                }
                // With no conversations shown, the button is always offered.
                false
            }
            is KusResult.Error -> {
                // The button is hidden after a failed fetch.
                true
            }
        }
    }

    fun fetchConversations(isRefreshing: Boolean) {
        viewModelScope.launch {
            // Nothing is returned here. The outcome reaches observers through conversationResult.
            conversationRepository.fetchConversations(isRefreshing)
        }
    }

    fun openChat(notificationId: Int, conversationId: String) {
        // Conversation id "-1" is ignored, and a notification id equal to the last one handled is
        // skipped.
        if ((pushNotificationId == null || notificationId != pushNotificationId) &&
            conversationId != "-1"
        ) {
            // postValue lets this be called from any thread. The event wrapper ensures the screen
            // opens the conversation only once.
            _openConversationWithId.postValue(KusEvent(conversationId))
            pushNotificationId = notificationId
        }
    }
}
