package com.dranebex.ui.ui

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import chatserver.ChatServer
import com.dranebex.core.DranebexCore
import com.dranebex.core.eventually
import com.dranebex.core.forgetUiServices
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
        forgetUiServices()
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

    private fun chatRows(screen: KusMainActivity) = screen.findViewById<RecyclerView>(R.id.rv_chat)?.let { texts(it) }.orEmpty()

    @Test
    fun aConversationShowsItsMessagesTakesTheCustomersAndTheAgentsLiveShowsTypingAndEnds() {
        val conversation = newConversation("Where is my order?")
        val screen = open("widget_type" to "CHAT_HISTORY", "openConversationWithId" to conversation.id)
        eventually("its message shown") { "Where is my order?" in chatRows(screen) }

        screen.findViewById<EditText>(R.id.et_message).setText("It is order 42")
        screen.findViewById<Button>(R.id.btn_send).performClick()
        server.agentSays(conversation.id, "It ships today")
        eventually("both shown") { chatRows(screen).containsAll(listOf("It is order 42", "It ships today")) }
        assertTrue(server.conversations.getValue(conversation.id).messages.any { it["body"] == "It is order 42" })
        server.agentTypes(conversation.id)
        eventually("the agent typing") { "\u2022 \u2022 \u2022" in chatRows(screen) }

        screen.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.end_chat, 0)
        eventually("the end-chat sheet") { sheet(screen) != null }
        sheet(screen)!!.findViewById<Button>(R.id.end_chat).performClick()
        eventually("ended on the server and shown") {
            server.conversations.getValue(conversation.id).ended && "This conversation has ended." in chatRows(screen)
        }
        assertEquals(View.GONE, screen.findViewById<View>(R.id.input_layout).visibility)
    }

    private fun sheet(screen: KusMainActivity): View? = screen.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
        .filterIsInstance<DialogFragment>().lastOrNull()?.dialog?.findViewById<View>(R.id.end_chat)?.rootView

    @Test
    fun anArticleOpenedByItsIdShowsItsEmbeddedPage() {
        val screen = open("widget_type" to "KB_ONLY", "openArticleWithId" to "a1")
        eventually("the article's page loaded") {
            screen.findViewById<WebView>(R.id.article_webview)?.let { shadowOf(it).lastLoadedUrl } == "${server.url}kb/help/en_us/embed/articles/returns-h1"
        }
    }
}
