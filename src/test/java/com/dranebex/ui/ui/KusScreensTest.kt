package com.dranebex.ui.ui

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import chatserver.ChatServer
import com.dranebex.core.DranebexCore
import com.dranebex.core.eventually
import com.dranebex.core.models.KusResult
import com.dranebex.core.models.chat.KusConversation
import com.dranebex.ui.Dranebex
import com.dranebex.ui.DranebexOptions
import com.dranebex.ui.R
import com.dranebex.ui.activities.KusMainActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * The SDK's screens, opened as the host opens them: KusMainActivity with its extras.
 */
@RunWith(RobolectricTestRunner::class)
class KusScreensTest {
    private val server = ChatServer().start()
    private val app = RuntimeEnvironment.getApplication()
    private val chat get() = DranebexCore.getInstance().kusChatProvider()
    private var activity: ActivityController<KusMainActivity>? = null

    @Before
    fun setUp() {
        System.setProperty("dranebex.baseUrl", server.url)
        var result: KusResult<Dranebex>? = null
        Dranebex.init(app, "key", DranebexOptions.Builder().build()) { result = it }
        eventually("initialised") { result != null }
    }

    @After
    fun tearDown() {
        activity?.pause()?.stop()?.destroy()
        server.stop()
        System.clearProperty("dranebex.baseUrl")
    }

    private fun open(vararg extras: Pair<String, String>): KusMainActivity {
        val intent = Intent(app, KusMainActivity::class.java).apply { extras.forEach { putExtra(it.first, it.second) } }
        return Robolectric.buildActivity(KusMainActivity::class.java, intent).also { activity = it }.setup().get()
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun newConversation(text: String): KusConversation = runBlocking {
        (chat.createConversation(messages = listOf(text), attachments = emptyList()) as KusResult.Success).data.first as KusConversation
    }

    @Test
    fun historyListsTheCustomersConversations() {
        newConversation("Where is my order?")
        val screen = open("widget_type" to "CHAT_HISTORY")
        eventually("a conversation listed") {
            screen.findViewById<RecyclerView>(R.id.rv_conversation)?.let { texts(it).contains("Where is my order?") } == true
        }
    }

    @Test
    fun anArticleOpenedByItsIdShowsItsEmbeddedPage() {
        val screen = open("widget_type" to "KB_ONLY", "openArticleWithId" to "a1")
        eventually("the article's page loaded") {
            screen.findViewById<WebView>(R.id.article_webview)?.let { shadowOf(it).lastLoadedUrl } == "${server.url}kb/help/en_us/embed/articles/returns-h1"
        }
    }
}
