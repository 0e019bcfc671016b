package com.dranebex.ui

import android.app.Application
import com.dranebex.core.DranebexCore
import com.dranebex.core.exception.KusMissingPropertyException
import com.dranebex.core.models.KusResult
import com.dranebex.ui.utils.helpers.KusApplicationLifecycleHelper
import com.dranebex.ui.utils.helpers.KusLocalization
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * The SDK's entry for the host app. init sets the SDK up and calls back with it once the settings,
 * the tracking token and the realtime subscription are in place; callbacks run on the main thread.
 */
class Dranebex private constructor() {

    /**
     * Sends custom attributes of a conversation (entries without a value are left out).
     */
    fun describeConversation(conversationId: String, attributes: Map<String, Any?>, callback: (KusResult<Boolean>) -> Unit) {
        scope.launch {
            callback(DranebexCore.getInstance().kusChatProvider().describeConversation(conversationId, attributes))
        }
    }

    companion object {
        private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
        private val lifecycleHelper = KusApplicationLifecycleHelper()

        /**
         * The callbacks waiting for a new conversation, by the id that its screen was opened with.
         */
        internal val openNewConversationMap = HashMap<String, (KusResult<*>) -> Unit>()

        internal val dranebexOptions: DranebexOptions?
            get() = DranebexCore.dranebexOptions

        /**
         * A blank API key gives KusMissingPropertyException("apiKey") at once.
         */
        fun init(application: Application, apiKey: String, options: DranebexOptions, callback: (KusResult<Dranebex>) -> Unit) {
            val core = try {
                DranebexCore.init(application, apiKey, options)
            } catch (e: KusMissingPropertyException) {
                return callback(KusResult.Error(e))
            }
            KusLocalization.init(options)
            application.unregisterActivityLifecycleCallbacks(lifecycleHelper)
            application.registerActivityLifecycleCallbacks(lifecycleHelper)
            core.kusChatProvider().addChatListener(KusUiServiceLocator.provideChatListener(application))
            scope.launch {
                when (val result = core.kusChatProvider().init()) {
                    is KusResult.Success -> callback(KusResult.Success(Dranebex()))
                    else -> callback(result as KusResult.Error)
                }
            }
        }

        /**
         * Whether the SDK's own screen is showing.
         */
        fun isVisible(): Boolean = lifecycleHelper.isKusMainActivityVisible

        /**
         * Whether any screen of the app is in the foreground.
         */
        fun isAppVisible(): Boolean = lifecycleHelper.isActivityVisible
    }
}
