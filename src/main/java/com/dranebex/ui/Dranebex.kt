package com.dranebex.ui

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import androidx.core.os.bundleOf
import com.dranebex.core.DranebexCore
import com.dranebex.core.exception.KusMissingPropertyException
import com.dranebex.core.models.KusIdentifiedCustomer
import com.dranebex.core.models.KusInitialMessage
import com.dranebex.core.models.KusResult
import com.dranebex.core.models.chat.KusCustomerDescribeAttributes
import com.dranebex.ui.activities.KusMainActivity
import com.dranebex.ui.model.KusDescribeAttributes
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

    /** Opens the SDK's screen on the customer's conversations. */
    fun openChatHistory(context: Context) = open(context, "widget_type" to "CHAT_HISTORY")

    fun openConversation(context: Context, conversationId: String) =
        open(context, "widget_type" to "CHAT_HISTORY", "openConversationWithId" to conversationId)

    /**
     * Opens a new conversation, which its first message creates: a customer's default message is sent
     * at once, an agent's shown as a greeting. The callback hears of the new conversation's id.
     */
    fun openNewConversation(
        context: Context,
        defaultMessage: KusInitialMessage? = null,
        title: String? = null,
        description: KusDescribeAttributes? = null,
        callback: ((KusResult<*>) -> Unit)? = null
    ) {
        if (callback != null) openNewConversationMap[""] = callback else openNewConversationMap.remove("")
        open(
            context, "widget_type" to "CHAT_HISTORY", "openConversationWithId" to "",
            "openNewConversationWithDefaultMessage" to defaultMessage,
            "openNewConversationWithTitle" to title, "openNewConversationWithDescription" to description
        )
    }

    /** Opens the knowledge base: its home, or a category or an article by its id. */
    fun openKnowledgeBase(context: Context, categoryId: String? = null, articleId: String? = null) =
        open(context, "widget_type" to "KB_ONLY", "openCategoryWithId" to categoryId, "openArticleWithId" to articleId)

    /**
     * Identifies the customer by the host's signed token; the screens forget the last customer's
     * conversations and messages, as on logOut, and fetch the new one's when they open.
     */
    fun logIn(jwt: String, callback: (KusResult<KusIdentifiedCustomer>) -> Unit) {
        scope.launch {
            val result = DranebexCore.getInstance().kusChatProvider().logIn(jwt)
            if (result is KusResult.Success) clearScreens()
            callback(result)
        }
    }

    fun describeCustomer(attributes: KusCustomerDescribeAttributes, callback: (KusResult<Boolean>) -> Unit) {
        scope.launch { callback(DranebexCore.getInstance().kusChatProvider().describeCustomer(attributes)) }
    }

    /** Forgets the customer, in the core and in the screens' conversations and messages. */
    fun logOut() {
        DranebexCore.getInstance().logOut()
        clearScreens()
    }

    private fun clearScreens() {
        KusUiServiceLocator.provideConversationRepository().clear()
        KusUiServiceLocator.provideChatMessageRepository().clear()
    }

    private fun open(context: Context, vararg extras: Pair<String, Any?>) = context.startActivity(
        Intent(context, KusMainActivity::class.java).putExtras(bundleOf(*extras))
            .addFlags(if (context is Activity) 0 else Intent.FLAG_ACTIVITY_NEW_TASK)
    )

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
            KusUiServiceLocator.forgetCore()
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
