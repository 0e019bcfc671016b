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
        assertEquals("the customer's message shown once sent", 1, chatRows(screen).count { it == "It is order 42" })

        screen.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.end_chat, 0)
        eventually("the end-chat sheet") { sheet(screen, R.id.end_chat) != null }
        sheet(screen, R.id.end_chat)!!.findViewById<Button>(R.id.end_chat).performClick()
        eventually("ended on the server and shown") {
            server.conversations.getValue(conversation.id).ended && "This conversation has ended." in chatRows(screen)
        }
        assertEquals(View.GONE, screen.findViewById<View>(R.id.input_layout).visibility)
    }

    @Test
    fun aQuickReplyPickedIsSentAsTheCustomersAnswer() {
        val conversation = newConversation("I need help")
        val screen = open("widget_type" to "CHAT_HISTORY", "openConversationWithId" to conversation.id)
        eventually("its message shown") { "I need help" in chatRows(screen) }
        server.agentOffersReplies(conversation.id, "What is it about?", listOf("An order", "A refund"))
        eventually("the replies offered") { chatRows(screen).containsAll(listOf("What is it about?", "An order", "A refund")) }

        screen.findViewById<RecyclerView>(R.id.rv_chat).findViewWithText("A refund")!!.performClick()
        eventually("sent, and no longer offered") {
            server.conversations.getValue(conversation.id).messages.last()["body"] == "A refund" && "An order" !in chatRows(screen)
        }
    }

    @Test
    fun aCardPickedFromAListIsSentAsTheCustomersAnswer() {
        val conversation = newConversation("Which plan?")
        val screen = open("widget_type" to "CHAT_HISTORY", "openConversationWithId" to conversation.id)
        eventually("its message shown") { "Which plan?" in chatRows(screen) }
        server.agentOffersList(conversation.id, "Our plans:", listOf("Basic" to "For one", "Family" to "For four"))
        eventually("the cards offered") { chatRows(screen).containsAll(listOf("Our plans:", "Basic", "For one", "Family", "For four")) }

        screen.findViewById<RecyclerView>(R.id.rv_chat).findViewWithText("Family")!!.parent.parent.let { it as View }.performClick()
        eventually("sent, and no longer offered") {
            server.conversations.getValue(conversation.id).messages.last()["body"] == "Family" && "Basic" !in chatRows(screen)
        }
    }

    private fun View.findViewWithText(text: String): View? = when {
        this is TextView && this.text.toString() == text -> this
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).findViewWithText(text) }
        else -> null
    }

    private fun sheet(screen: KusMainActivity, id: Int): View? = screen.supportFragmentManager.fragments
        .flatMap { it.childFragmentManager.fragments }.filterIsInstance<DialogFragment>()
        .firstNotNullOfOrNull { it.dialog?.findViewById<View>(id)?.rootView }

    @Test
    fun aSurveyIsRatedAndItsFormAnswered() {
        val conversation = newConversation("Thanks for the help")
        val screen = open("widget_type" to "CHAT_HISTORY", "openConversationWithId" to conversation.id)
        eventually("its message shown") { "Thanks for the help" in chatRows(screen) }
        val survey = server.agentAsksSatisfaction(conversation.id, "What could we do better?")
        eventually("the survey shown") { "Rate your conversation" in chatRows(screen) }

        screen.findViewById<View>(R.id.iv_rating_4).performClick()
        val kept = { server.conversations.getValue(conversation.id).satisfactions.getValue(survey)["response"] as Map<*, *>? }
        eventually("the rating kept, the form offered") { kept()?.get("rating") == 4 && "Change feedback" in chatRows(screen) }
        screen.findViewById<Button>(R.id.btn_change_feedback).performClick()
        eventually("the form") { sheet(screen, R.id.feedback) != null }
        val form = sheet(screen, R.id.feedback)!!
        assertTrue(texts(form).contains("What could we do better?*"))
        assertEquals(false, form.findViewById<Button>(R.id.submit).isEnabled)
        form.findViewById<EditText>(R.id.feedback).setText("Faster replies")
        eventually("the form can be sent") { form.findViewById<Button>(R.id.submit).isEnabled }
        form.findViewById<Button>(R.id.submit).performClick()
        eventually("the answer kept and thanked") {
            (kept()?.get("answers") as List<*>?)?.any { (it as Map<*, *>)["answer"] == "Faster replies" } == true &&
                sheet(screen, R.id.done_button) != null
        }
    }

    @Test
    fun anImageTheAgentSendsOpensInTheViewerAndCloses() {
        val conversation = newConversation("Which colour?")
        val screen = open("widget_type" to "CHAT_HISTORY", "openConversationWithId" to conversation.id)
        server.agentSendsAttachment(conversation.id, "red.png", "image/png")
        val rows = { screen.findViewById<RecyclerView>(R.id.rv_chat).let { list -> (0 until list.childCount).map(list::getChildAt) } }
        eventually("the image shown") { rows().any { it.findViewById<View>(R.id.image_attachment)?.isShown == true } }
        rows().first { it.findViewById<View>(R.id.image_attachment)?.isShown == true }.findViewById<View>(R.id.image_attachment).performClick()
        eventually("the viewer") { sheet(screen, R.id.image_view) != null }
        sheet(screen, R.id.image_view)!!.findViewById<View>(R.id.ivClose).performClick()
        eventually("closed") { sheet(screen, R.id.image_view) == null }
    }

    @Test
    fun anArticleOpenedByItsIdShowsItsEmbeddedPage() {
        val screen = open("widget_type" to "KB_ONLY", "openArticleWithId" to "a1")
        eventually("the article's page loaded") {
            screen.findViewById<WebView>(R.id.article_webview)?.let { shadowOf(it).lastLoadedUrl } == "${server.url}kb/help/en_us/embed/articles/returns-h1"
        }
    }
}
