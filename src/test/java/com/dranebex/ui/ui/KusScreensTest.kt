/*
 * Drives the library's screens under Robolectric against a local ChatServer, opening each one the
 * way a host app would. A call on the initialised entry object starts an activity; open() takes
 * that intent and builds a running KusMainActivity from it. Each test seeds or changes state on
 * the server (conversations, agent messages, merges, surveys, offers) and then polls the screen's
 * views with eventually, because loading and live updates arrive asynchronously. setUp sets the
 * base-url system property to the server's url before init, so any further init must set it first
 * too. tearDown destroys the last screen opened, stops the server and clears the property.
 */
package com.dranebex.ui.ui

import android.app.NotificationManager
import android.content.Context
import android.view.View
import android.app.Activity
import android.content.Intent
import android.widget.Button
import android.widget.CompoundButton
import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import chatserver.ChatServer
import com.dranebex.core.DranebexCore
import storiesserver.all
import storiesserver.eventually
import com.dranebex.core.models.KusInitialMessage
import com.dranebex.core.models.KusResult
import com.dranebex.core.models.chat.KusChatMessageDirection
import com.dranebex.core.models.chat.KusConversation
import com.dranebex.core.utils.helpers.KusSharedPreferencesImpl
import com.dranebex.ui.Dranebex
import com.dranebex.ui.DranebexOptions
import com.dranebex.ui.R
import com.dranebex.ui.activities.KusMainActivity
import com.dranebex.ui.model.KusDescribeAttributes
import com.dranebex.ui.model.KusUIConversation
import com.dranebex.ui.utils.helpers.KusFileUtil
import java.time.Duration
import java.util.Base64
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.android.controller.ActivityController

/**
 * The SDK's screens, opened as the host opens them: through Dranebex's calls.
 */
@RunWith(RobolectricTestRunner::class)
class KusScreensTest {
    /**
     * Started when the instance is built. JUnit builds a fresh test instance for every test
     * method, so each test gets its own server.
     */
    private val server = ChatServer().start()
    private val app = RuntimeEnvironment.getApplication()
    /**
     * This is a getter, not a stored value, so it looks up the core singleton on every use. After
     * a second init, conversations are created through the new core's provider.
     */
    private val chat get() = DranebexCore.getInstance().kusChatProvider()
    /**
     * Holds the controller of the most recently opened screen so tearDown can end it. It stays
     * null until open runs, and tests that juggle two screens reassign it.
     */
    private var activity: ActivityController<KusMainActivity>? = null
    private lateinit var dranebex: Dranebex

    @Before
    fun setUp() {
        // Set before init, so the core that init builds is given this test's server; tearDown
        // clears it again.
        System.setProperty("dranebex.baseUrl", server.url)
        dranebex = init(DranebexOptions.Builder().build())
    }

    /**
     * Blocks until the asynchronous init callback has fired, then unwraps the success. A failure
     * result makes the cast throw ClassCastException, which fails the test.
     */
    private fun init(options: DranebexOptions): Dranebex {
        var result: KusResult<Dranebex>? = null
        Dranebex.init(app, "key", options) { result = it }
        eventually("initialised") { result != null }
        return (result as KusResult.Success).data
    }

    @After
    fun tearDown() {
        // The ?. chain skips this for tests that never opened a screen. Only the controller held
        // in activity is taken down.
        activity?.pause()?.stop()?.destroy()
        server.stop()
        System.clearProperty("dranebex.baseUrl")
    }

    /** The screen that a call of Dranebex starts. */
    private fun open(call: Dranebex.(Context) -> Unit): KusMainActivity {
        // Robolectric records startActivity instead of launching anything. So the intent the call
        // started is taken from the shadow application's queue and replayed into a built
        // KusMainActivity.
        dranebex.call(app)
        val intent = shadowOf(app).nextStartedActivity
        // setup() runs create, start, postCreate, resume and visible, so the returned screen is
        // live. The controller is stored for tearDown.
        return Robolectric.buildActivity(KusMainActivity::class.java, intent).also { activity = it }.setup().get()
    }

    /**
     * Flattens the text of each TextView that all() yields under the view, in the order all()
     * yields them.
     */
    private fun texts(view: View): List<String> = view.all().filterIsInstance<TextView>().map { it.text.toString() }.toList()

    /**
     * Creates a conversation straight through the chat provider, blocking on the suspend call. The
     * success data is a pair whose first element is the conversation; any other result fails the
     * test at a cast.
     */
    private fun newConversation(text: String): KusConversation = runBlocking {
        (chat.createConversation(messages = listOf(text), attachments = emptyList()) as KusResult.Success).data.first as KusConversation
    }

    /**
     * Returns an empty list while the history list isn't inflated yet, so eventually keeps polling
     * instead of throwing.
     */
    private fun history(screen: KusMainActivity) =
        screen.findViewById<RecyclerView>(R.id.rv_conversation)?.let { texts(it) }.orEmpty()

    @Test
    fun historyListsTheCustomersConversations() {
        // Created before the screen opens, so the history must show it on its first load.
        newConversation("Where is my order?")
        val screen = open { openChatHistory(it) }
        eventually("a conversation listed") { "Where is my order?" in history(screen) }
    }

    @Test
    fun aRefreshedHistoryDropsAConversationTheServerNoLongerLists() {
        val gone = newConversation("Lost parcel")
        val merged = newConversation("About my parcel")
        val target = newConversation("Also about my parcel")
        val screen = open { openChatHistory(it) }
        // Reads ids from the adapter's current list rather than from views, so rows scrolled off
        // screen still count.
        val listed = {
            (screen.findViewById<RecyclerView>(R.id.rv_conversation)?.adapter as ListAdapter<*, *>?)?.currentList.orEmpty()
                .filterIsInstance<KusUIConversation>().map { it.id }.toSet()
        }
        eventually("all three listed") { listed() == setOf(gone.id, merged.id, target.id) }
        // Both changes happen only on the server, so the screen must refresh to drop the deleted
        // conversation. The merged conversation is still expected in the list afterwards.
        server.conversations.remove(gone.id)
        server.mergeConversation(merged.id, target.id)
        eventually("the refreshed list, without the one gone") { listed() == setOf(merged.id, target.id) }
    }

    private fun logIn(externalId: String) {
        // Builds a three-segment token whose middle segment is the externalId claim, encoded as
        // url-safe base64 without padding. The outer segments are fixed literals.
        val claims = Base64.getUrlEncoder().withoutPadding().encodeToString("""{"externalId":"$externalId"}""".toByteArray())
        var result: KusResult<*>? = null
        dranebex.logIn("e30.$claims.sig") { result = it }
        eventually("logged in") { result != null }
        // The result is put in the message, so a failed login shows what came back.
        assertTrue("$result", result is KusResult.Success)
    }

    @Test
    fun afterLogOutTheNextCustomerLogsInAndTheHistoryListsOnlyTheirs() {
        // Two customers, logged in one after the other, each create one conversation.
        logIn("bob")
        newConversation("Bob's parcel")
        logIn("ann")
        newConversation("Ann's parcel")
        val screen = open { openChatHistory(it) }
        eventually("ann's conversation listed") { "Ann's parcel" in history(screen) }
        // Read before logOut, so the check below can tell that the stored tracking token was
        // replaced rather than kept.
        val annsToken = KusSharedPreferencesImpl(app).getTrackingToken()
        dranebex.logOut()
        eventually("ann's conversation no longer listed, nor her token kept") {
            "Ann's parcel" !in history(screen) && KusSharedPreferencesImpl(app).getTrackingToken() != annsToken
        }
        // A screen opened after logOut must start empty, showing the empty-state view.
        val loggedOut = open { openChatHistory(it) }
        eventually("an empty history") { loggedOut.findViewById<View>(R.id.empty_chat_view).isShown }
        // Logging the first customer back in must bring back the conversation created under that
        // id. A conversation created afterwards must appear live on the open screen.
        logIn("bob")
        val bobs = open { openChatHistory(it) }
        eventually("bob's conversation listed") { "Bob's parcel" in history(bobs) }
        newConversation("Bob's new parcel")
        eventually("and his new one") { "Bob's new parcel" in history(bobs) }
        // Switching back to the other customer must not carry the first customer's conversation
        // into the list.
        logIn("ann")
        val anns = open { openChatHistory(it) }
        eventually("only ann's listed") { history(anns).let { "Ann's parcel" in it && "Bob's parcel" !in it } }
    }

    @Test
    fun afterASecondInitTheScreensFollowTheNewCore() {
        // A second server with its own name, so a conversation listed here can only have come
        // through the second init.
        val other = ChatServer("org2").start()
        try {
            // The property is pointed at the second server before re-init. The finally block stops
            // only this server; tearDown stops the one from setUp.
            System.setProperty("dranebex.baseUrl", other.url)
            dranebex = init(DranebexOptions.Builder().build())
            newConversation("Asked the second server")
            val screen = open { openChatHistory(it) }
            eventually("its conversation listed") { "Asked the second server" in history(screen) }
        } finally {
            other.stop()
        }
    }

    @Test
    fun outsideTheScheduleTheHistoryOffersToLeaveAMessage() {
        // With this schedule id, the history's new-conversation button is expected to read Leave a
        // message.
        dranebex = init(DranebexOptions.Builder().setBusinessScheduleId("closed").build())
        val screen = open { openChatHistory(it) }
        eventually("leave a message") { screen.findViewById<Button>(R.id.btn_new_conversation)?.text == "Leave a message" }
    }

    /**
     * Texts in the conversation's message list, or an empty list while that list isn't there.
     */
    private fun chatRows(screen: KusMainActivity) = screen.findViewById<RecyclerView>(R.id.rv_chat)?.let { texts(it) }.orEmpty()

    /** A conversation that the customer started with this text, opened by its id, its message shown. */
    private fun conversationOnScreen(text: String): Pair<String, KusMainActivity> {
        val conversation = newConversation(text)
        // Opened by id, so the screen loads the conversation itself instead of picking it from the
        // history.
        val screen = open { openConversation(it, conversation.id) }
        eventually("its message shown") { text in chatRows(screen) }
        return conversation.id to screen
    }

    @Test
    fun aNewConversationStartsWithItsDefaultMessageWhichStaysAndTheHostHearsItsId() {
        // An earlier conversation exists, so the check at the end shows the new screen does not
        // mix in its messages.
        conversationOnScreen("An older question")
        var created: KusResult<*>? = null
        val screen = open {
            // The initial message, the title and the described attributes must all reach the
            // server. The callback receives the new conversation's id as a String.
            openNewConversation(it, KusInitialMessage("I need help", KusChatMessageDirection.CUSTOMER), "Help",
                KusDescribeAttributes(mapOf("phone" to "555"))) { result -> created = result }
        }
        eventually("called back") { created != null }
        // getValue fails the test if the server holds no conversation under the id the callback
        // returned.
        val conversation = server.conversations.getValue((created as KusResult.Success).data as String)
        // Exactly one message is stored, the initial one, under the given title.
        assertEquals(listOf("Help", "I need help"), listOf(conversation.title, conversation.messages.single()["body"]))
        eventually("described") { conversation.customAttributes["phone"] == "555" }
        // The pause lets any late duplicate of the initial message land before counting. Without
        // it, the single-copy check could pass before a second copy arrived.
        Thread.sleep(300)
        eventually("its first message shown once", Duration.ofMillis(500)) { chatRows(screen).count { it == "I need help" } == 1 }
        // An agent reply must not replace the initial message.
        server.agentSays(conversation.id, "Glad to help")
        eventually("its first message stays, with the answer") { chatRows(screen).containsAll(listOf("I need help", "Glad to help")) }
        assertFalse("the earlier conversation's message", "An older question" in chatRows(screen))
    }

    @Test
    fun anAgentsGreetingStaysWhenTheCustomerAnswersAndIsKeptWithTheConversation() {
        var created: KusResult<*>? = null
        // An AGENT-direction initial message shows as a greeting on a new-conversation screen. The
        // callback fires only after the customer sends.
        val greeting = KusInitialMessage("Hi, how can we help?", KusChatMessageDirection.AGENT)
        val screen = open { openNewConversation(it, greeting) { result -> created = result } }
        eventually("the greeting") { greeting.body in chatRows(screen) }
        screen.findViewById<EditText>(R.id.et_message).setText("My parcel is late")
        screen.findViewById<Button>(R.id.btn_send).performClick()
        eventually("created") { created != null }
        val id = (created as KusResult.Success).data as String
        server.agentSays(id, "Let me check")
        val messages = listOf(greeting.body, "My parcel is late", "Let me check")
        // Each of the three texts must appear exactly once, so neither the greeting nor the
        // question is drawn twice after the conversation is created.
        eventually("the answer, and the greeting and the question once each", Duration.ofMillis(500)) {
            messages.all { message -> chatRows(screen).count { it == message } == 1 }
        }
        // The server keeps the greeting first, then the question, then the reply.
        assertEquals(messages, server.conversations.getValue(id).messages.map { it["body"] })
    }

    @Test
    fun anUnknownConversationShowsTheErrorAndNoneOther() {
        conversationOnScreen("About my order")
        // The server knows no conversation with this id. The screen must show the error toast,
        // show nothing of the conversation opened earlier, and hide the input.
        val screen = open { openConversation(it, "conv-does-not-exist") }
        eventually("the error") { ShadowToast.getTextOfLatestToast() == "Something went wrong." }
        assertFalse("About my order" in texts(screen.window.decorView))
        assertEquals(View.GONE, screen.findViewById<View>(R.id.input_layout).visibility)
    }

    @Test
    fun aConversationReadLiveCountsNoUnreadInTheHistoryAndItsNewMessageMovesItUp() {
        val older = newConversation("First question")
        newConversation("Second question")
        // Opened directly while a second conversation, created after it, also exists.
        val screen = open { openConversation(it, older.id) }
        eventually("its message shown") { "First question" in chatRows(screen) }
        server.agentSays(older.id, "Answer one")
        eventually("the answer read") { "Answer one" in chatRows(screen) }
        // Back leads from the conversation to the history within the same activity.
        screen.onBackPressedDispatcher.onBackPressed()
        // Only attached children are read, so the first one is the top row on screen.
        val rows = { screen.findViewById<RecyclerView>(R.id.rv_conversation)?.let { list -> (0 until list.childCount).map(list::getChildAt) } }
        eventually("the read conversation first, with no unread count", Duration.ofMillis(500)) {
            // The reply moves the read conversation above the one created later. Having read it
            // live must leave its unread badge hidden.
            rows()?.firstOrNull()?.let { "Answer one" in texts(it) && !it.findViewById<View>(R.id.tv_unread_count).isShown } == true
        }
    }

    @Test
    fun twoAgentsAnsweringInTurnAreEachNamedBesideTheirOwnMessage() {
        val conversation = newConversation("Where is my parcel?")
        // A plain activity is in front and no screen of the library is open, so the agents'
        // messages are checked as notifications.
        val host = Robolectric.buildActivity(Activity::class.java).setup()
        val manager = app.getSystemService(NotificationManager::class.java)
        // Waits until exactly one notification is posted and its text matches, then returns its
        // title. If two are posted, singleOrNull gives null and the wait goes on.
        fun told(text: String) = eventually(text) {
            shadowOf(manager).allNotifications.singleOrNull()?.extras?.takeIf { it.getString("android.text") == text }
        }.getString("android.title")
        server.agentSays(conversation.id, "Can you confirm the address?")
        assertEquals("Alex", told("Can you confirm the address?"))
        // agentId picks the second agent; without it, the message comes from the default agent.
        server.agentSays(conversation.id, "Thanks, it is on its way", agentId = "agent2")
        assertEquals("Sam", told("Thanks, it is on its way"))
        // The plain activity is paused and stopped before the history screen opens.
        host.pause().stop()
        val screen = open { openChatHistory(it) }
        eventually("listed") { history(screen).isNotEmpty() }
        server.agentSays(conversation.id, "Which door?")
        // A history row's first two texts are the sender's name and the latest message. So after
        // each reply, the top row must name the agent who sent it.
        eventually("Alex beside his message") { history(screen).take(2) == listOf("Alex", "Which door?") }
        server.agentSays(conversation.id, "The blue one", agentId = "agent2")
        eventually("Sam beside hers") { history(screen).take(2) == listOf("Sam", "The blue one") }
    }

    @Test
    fun aMergedConversationShowsWhereItContinuesAndOpensIt() {
        // The screen shows the first conversation. Merging it into the second must add a row
        // pointing to the second, and tapping that row opens the second on the same screen.
        val (first, screen) = conversationOnScreen("About my parcel")
        val second = newConversation("Also about my parcel")
        server.mergeConversation(first, second.id)
        eventually("the merged row") { "Open conversation" in chatRows(screen) }
        screen.findViewById<RecyclerView>(R.id.rv_chat).findViewWithText("Open conversation")!!.performClick()
        eventually("the other conversation") { "Also about my parcel" in chatRows(screen) }
    }

    @Test
    fun aConversationShowsItsMessagesTakesTheCustomersAndTheAgentsLiveShowsTypingAndEnds() {
        val (id, screen) = conversationOnScreen("Where is my order?")
        val conversation = server.conversations.getValue(id)

        screen.findViewById<EditText>(R.id.et_message).setText("It is order 42")
        screen.findViewById<Button>(R.id.btn_send).performClick()
        server.agentSays(conversation.id, "It ships today")
        eventually("both shown") { chatRows(screen).containsAll(listOf("It is order 42", "It ships today")) }
        // Checks that the server stored the message, not only that the screen drew it.
        eventually("stored") {
            server.conversations.getValue(conversation.id).messages.any { it["body"] == "It is order 42" }
        }
        server.agentTypes(conversation.id)
        // The typing row is recognised by its fixed indicator text, and stopping removes it.
        eventually("the agent typing") { "\u2022 \u2022 \u2022" in chatRows(screen) }
        server.agentTypes(conversation.id, stops = true)
        eventually("no longer typing") { "\u2022 \u2022 \u2022" !in chatRows(screen) }
        // After the typing row comes and goes, the sent message must still appear exactly once.
        assertEquals("the customer's message shown once sent", 1, chatRows(screen).count { it == "It is order 42" })

        // Fires the toolbar's end-chat item, which shows a dialog that sheet() can find.
        screen.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.end_chat, 0)
        eventually("the end-chat sheet") { sheet(screen, R.id.end_chat) != null }
        // The confirm button inside the dialog uses the same id as the menu item.
        sheet(screen, R.id.end_chat)!!.findViewById<Button>(R.id.end_chat).performClick()
        eventually("ended on the server and shown") {
            server.conversations.getValue(conversation.id).ended && "This conversation has ended." in chatRows(screen)
        }
        // Once the conversation has ended, the input is hidden.
        assertEquals(View.GONE, screen.findViewById<View>(R.id.input_layout).visibility)
    }

    @Test
    fun aQuickReplyPickedIsSentAsTheCustomersAnswer() {
        val (id, screen) = conversationOnScreen("I need help")
        server.agentOffersReplies(id, "What is it about?", listOf("An order", "A refund"))
        eventually("the replies offered") { chatRows(screen).containsAll(listOf("What is it about?", "An order", "A refund")) }

        // Tapping a reply must make it the last stored message and remove every offered reply from
        // the screen, so the other option disappears.
        screen.findViewById<RecyclerView>(R.id.rv_chat).findViewWithText("A refund")!!.performClick()
        eventually("sent, and no longer offered") {
            server.conversations.getValue(id).messages.last()["body"] == "A refund" && "An order" !in chatRows(screen)
        }
    }

    @Test
    fun aCardPickedFromAListIsSentAsTheCustomersAnswer() {
        val (id, screen) = conversationOnScreen("Which plan?")
        // Each card is a title with a subtitle. tap climbs from the title to the clickable card
        // around it.
        server.agentOffersList(id, "Our plans:", listOf("Basic" to "For one", "Family" to "For four"))
        eventually("the cards offered") { chatRows(screen).containsAll(listOf("Our plans:", "Basic", "For one", "Family", "For four")) }

        screen.findViewById<RecyclerView>(R.id.rv_chat).tap("Family")
        eventually("sent, and no longer offered") {
            server.conversations.getValue(id).messages.last()["body"] == "Family" && "Basic" !in chatRows(screen)
        }
    }

    /**
     * Returns the first TextView, in all() order, whose text matches exactly, or null.
     */
    private fun View.findViewWithText(text: String): View? = all().firstOrNull { it is TextView && it.text.toString() == text }

    /** A tap on what shows the text: the view itself or the nearest one around it that takes taps. */
    private fun View.tap(text: String) = generateSequence(findViewWithText(text)) { it.parent as? View }
        .first { it.hasOnClickListeners() || it is CompoundButton }.performClick()

    /**
     * Searches only the dialogs held in the child fragment managers of the activity's fragments.
     * Returns the root view of the first dialog that contains the id, or null while none is
     * showing.
     */
    private fun sheet(screen: KusMainActivity, id: Int): View? = screen.supportFragmentManager.fragments
        .flatMap { it.childFragmentManager.fragments }.filterIsInstance<DialogFragment>()
        .firstNotNullOfOrNull { it.dialog?.findViewById<View>(id)?.rootView }

    @Test
    fun aSurveyIsRatedAndItsFormAnswered() {
        val (id, screen) = conversationOnScreen("Thanks for the help")
        // The returned survey id is the key under which the server keeps this survey's response.
        val survey = server.agentAsksSatisfaction(id, "What could we do better?")
        eventually("the survey shown") { "Rate your conversation" in chatRows(screen) }

        // The rating is stored as soon as it is tapped, before any form is filled.
        screen.findViewById<View>(R.id.iv_rating_4).performClick()
        // Reads the stored response for this survey; it is null until one is stored.
        val kept = { server.conversations.getValue(id).satisfactions.getValue(survey)["response"] as Map<*, *>? }
        eventually("the rating kept, the form offered") { kept()?.get("rating") == 4 && "Change feedback" in chatRows(screen) }
        screen.findViewById<Button>(R.id.btn_change_feedback).performClick()
        eventually("the form") { sheet(screen, R.id.feedback) != null }
        val form = sheet(screen, R.id.feedback)!!
        // The question shows with an asterisk, and submit starts disabled until an answer is
        // typed.
        assertTrue(texts(form).contains("What could we do better?*"))
        assertEquals(false, form.findViewById<Button>(R.id.submit).isEnabled)
        form.findViewById<EditText>(R.id.feedback).setText("Faster replies")
        eventually("the form can be sent") { form.findViewById<Button>(R.id.submit).isEnabled }
        form.findViewById<Button>(R.id.submit).performClick()
        // Submitting must store the typed answer and show the thank-you dialog with its done
        // button.
        eventually("the answer kept and thanked") {
            (kept()?.get("answers") as List<*>?)?.any { (it as Map<*, *>)["answer"] == "Faster replies" } == true &&
                sheet(screen, R.id.done_button) != null
        }
    }

    @Test
    fun anImageTheAgentSendsOpensInTheViewerAndCloses() {
        val (id, screen) = conversationOnScreen("Which colour?")
        server.agentSendsAttachment(id, "red.png", "image/png", ByteArray(68))
        // Only attached rows are read, which is enough to find the image row once it is drawn.
        val rows = { screen.findViewById<RecyclerView>(R.id.rv_chat).let { list -> (0 until list.childCount).map(list::getChildAt) } }
        eventually("the image shown") { rows().any { it.findViewById<View>(R.id.image_attachment)?.isShown == true } }
        // Taps the first row whose image is shown, which opens the viewer dialog.
        rows().first { it.findViewById<View>(R.id.image_attachment)?.isShown == true }.findViewById<View>(R.id.image_attachment).performClick()
        eventually("the viewer") { sheet(screen, R.id.image_view) != null }
        sheet(screen, R.id.image_view)!!.findViewById<View>(R.id.ivClose).performClick()
        // Closing must dismiss the viewer, so sheet() finds nothing.
        eventually("closed") { sheet(screen, R.id.image_view) == null }
    }

    @Test
    fun anArticleOpenedByItsIdShowsItsEmbeddedPage() {
        // Opening by article id must load the server's embed url for that article in the screen's
        // WebView.
        val screen = open { openKnowledgeBase(it, articleId = "a1") }
        eventually("the article's page loaded") {
            screen.findViewById<WebView>(R.id.article_webview)?.let { shadowOf(it).lastLoadedUrl } == "${server.url}kb/help/en_us/embed/articles/returns-h1"
        }
    }

    @Test
    fun aLinkInAnArticleThatNoAppOpensShowsTheError() {
        val screen = open { openKnowledgeBase(it, articleId = "a1") }
        val web = eventually("the article's page loaded") {
            screen.findViewById<WebView>(R.id.article_webview)?.takeIf { shadowOf(it).lastLoadedUrl != null }
        }
        // With activity checking on, Robolectric throws when no activity resolves an intent. The
        // WebView client has to handle that and show the error toast.
        shadowOf(app).checkActivities(true)
        // true means the client handled the link itself instead of letting the WebView load it.
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "tel:5550100"))
        assertEquals("Something went wrong.", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theKnowledgeBaseOpensOnItsRootsCategoriesAndFeaturedArticles() {
        val screen = open { openKnowledgeBase(it) }
        eventually("its home") { texts(screen.window.decorView).containsAll(listOf("Orders", "Your account", "Shipping")) }
        // Opened a second time on a new screen, the home must load again.
        val again = open { openKnowledgeBase(it) }
        eventually("its home again") { texts(again.window.decorView).containsAll(listOf("Orders", "Your account")) }
    }

    @Test
    fun aCategoryOpenedByItsIdListsItsSubcategoriesAndArticlesAndASubcategoryOpens() {
        val screen = open { openKnowledgeBase(it, categoryId = "orders") }
        val shown = { texts(screen.window.decorView) }
        eventually("its subcategory and articles") { shown().containsAll(listOf("Refunds", "Track an order", "Change an order")) }
        // tap climbs from the subcategory's label to its clickable row.
        screen.window.decorView.tap("Refunds")
        eventually("the subcategory's article") { "When is my refund paid?" in shown() }
        // A second screen opened on the same category must list the same entries again.
        val again = open { openKnowledgeBase(it, categoryId = "orders") }
        eventually("its articles again") {
            texts(again.window.decorView).containsAll(listOf("Refunds", "Track an order", "Change an order"))
        }
    }

    @Test
    fun aSurveysRadioAndCheckboxAnswersAreKept() {
        val (id, screen) = conversationOnScreen("That was quick")
        // Two questions: a radio question with two options and a checkbox question with three.
        // Each option is a shown label paired with the value to store.
        val survey = server.agentAsksSatisfaction(id, Triple("radio", "How fast were we?", listOf("Fast" to "fast", "Slow" to "slow")),
            Triple("checkbox", "What helped?", listOf("The agent" to "agent", "The articles" to "articles", "The app" to "app")))
        eventually("the survey shown") { "Rate your conversation" in chatRows(screen) }
        screen.findViewById<View>(R.id.iv_rating_5).performClick()
        eventually("the form offered") { "Change feedback" in chatRows(screen) }
        screen.findViewById<Button>(R.id.btn_change_feedback).performClick()
        eventually("the form") { sheet(screen, R.id.submit) != null }
        val form = sheet(screen, R.id.submit)!!
        // Each tap climbs from a label to its CompoundButton: one radio choice and two checkboxes.
        listOf("Slow", "The agent", "The app").forEach { form.tap(it) }
        eventually("the form can be sent") { form.findViewById<Button>(R.id.submit).isEnabled }
        form.findViewById<Button>(R.id.submit).performClick()
        val answers = { server.conversations.getValue(id).satisfactions.getValue(survey)["response"] as Map<*, *>? }
        // The radio answer is stored as its value. The checkbox answer is stored as the picked
        // values joined by commas in option order, so picking the first and third options gives
        // "agent,app".
        eventually("the answers kept") {
            (answers()?.get("answers") as List<*>?)?.map { (it as Map<*, *>)["answer"] } == listOf("slow", "agent,app")
        }
    }

    @Test
    fun aDeflectionShowsItsArticlesOneOpensAndTheNextMessageTellsWhichWasSeen() {
        val (id, screen) = conversationOnScreen("How do I send it back?")
        // Offers two articles by id under an agent message.
        server.agentOffersArticles(id, "These may help:", listOf("a1", "a3"))
        eventually("the articles offered") { chatRows(screen).containsAll(listOf("These may help:", "Returns", "Track an order")) }
        screen.findViewById<RecyclerView>(R.id.rv_chat).tap("Returns")
        // Tapping an offered article starts an activity for its embed url instead of showing it on
        // the chat screen.
        assertEquals("${server.url}kb/help/en_us/embed/articles/returns-h1", shadowOf(screen).nextStartedActivity.dataString)

        screen.findViewById<EditText>(R.id.et_message).setText("Thanks")
        screen.findViewById<Button>(R.id.btn_send).performClick()
        val last = { server.conversations.getValue(id).messages.last() }
        // Pulls each article entry out of the last message's deflection data; this is null when
        // the message has none.
        val seen = { ((last()["lastDeflectionData"] as Map<*, *>?)?.get("articles") as List<*>?)?.map { it as Map<*, *> } }
        val offered = { seen()?.map { it["id"] to (it["seen"] as Number).toInt() } }
        // The first message after the offer carries both articles: the opened one with seen 1, the
        // other with 0.
        eventually("sent with the articles seen") { offered() == listOf("a1" to 1, "a3" to 0) }
        screen.findViewById<EditText>(R.id.et_message).setText("Bye")
        screen.findViewById<Button>(R.id.btn_send).performClick()
        // Only the first message after an offer carries the deflection data; the next one has
        // none.
        eventually("the next sent without them") { last().let { it["body"] == "Bye" && it["lastDeflectionData"] == null } }

        server.agentOffersArticles(id, "Or these:", listOf("a2"))
        eventually("more articles offered") { "Shipping" in chatRows(screen) }
        // Keeps the first screen's controller while a second screen, started by the host, opens.
        // Then the second is destroyed and the first resumed, so activity points at the first
        // again for tearDown.
        val first = activity!!.pause().stop()
        val next = open { openNewConversation(it) {} }
        eventually("the host's new conversation") { next.findViewById<EditText>(R.id.et_message)?.isShown == true }
        activity!!.pause().stop().destroy()
        activity = first.restart().resume()
        screen.findViewById<EditText>(R.id.et_message).setText("Which one?")
        screen.findViewById<Button>(R.id.btn_send).performClick()
        eventually("answered with them, another screen opened meanwhile") { last()["body"] == "Which one?" }
        // The pending offer outlived the other screen and is reported as unseen.
        assertEquals(listOf("a2" to 0), offered())

        screen.onBackPressedDispatcher.onBackPressed()
        server.agentOffersArticles(id, "Maybe these:", listOf("a5"))
        // A new offer reaches this conversation while the history shows. Then a new conversation
        // is started from the history's button, which eventually returns once it is shown.
        eventually("the history's new conversation") { screen.findViewById<Button>(R.id.btn_new_conversation)?.takeIf { it.isShown } }
            .performClick()
        eventually("its input") { screen.findViewById<EditText>(R.id.et_message)?.isShown }
        screen.findViewById<EditText>(R.id.et_message).setText("Where is my refund?")
        screen.findViewById<Button>(R.id.btn_send).performClick()
        val refund = eventually("created") { server.conversations.values.firstOrNull { it.title == "Where is my refund?" }?.messages?.takeIf { it.isNotEmpty() } }
        // The new conversation's first message must not carry the offer made to the other
        // conversation.
        assertNull("the other conversation's articles", refund.single()["lastDeflectionData"])

        screen.onBackPressedDispatcher.onBackPressed()
        val rows = { screen.findViewById<RecyclerView>(R.id.rv_conversation) }
        // If the row isn't laid out yet, this scrolls the list 50 pixels and returns null, so
        // eventually tries again after the scroll.
        eventually("its row, scrolled to") { rows()?.findViewWithText("Maybe these:") ?: null.also { rows()?.scrollBy(0, 50) } }
        rows().tap("Maybe these:")
        // Reopening the conversation must show its pending offer again.
        eventually("its articles offered when it opens again") { "When is my refund paid?" in chatRows(screen) }
        screen.findViewById<EditText>(R.id.et_message).setText("None of these, sorry")
        val sentAt = System.currentTimeMillis()
        screen.findViewById<Button>(R.id.btn_send).performClick()
        eventually("answered") { last()["body"] == "None of these, sorry" }
        // The send must reach the server within 5 seconds of the tap.
        assertTrue("at once", System.currentTimeMillis() - sentAt < 5_000)
        assertEquals(listOf("a5" to 0), offered())
    }

    @Test
    fun aChoiceFromAMultiLevelListIsSentWithItsPath() {
        val (id, screen) = conversationOnScreen("I have a problem")
        // Offers a multi-level list by key, shown in the chat as a button.
        server.agentOffersMultiLevelList(id, "What is it about?", "topics")
        eventually("the list's button") { chatRows(screen).containsAll(listOf("What is it about?", "Choose a topic")) }
        screen.findViewById<RecyclerView>(R.id.rv_chat).tap("Choose a topic")
        // The list opens in a dialog. Picking a parent entry replaces the entries in the same list
        // with that parent's next level.
        eventually("the list") { sheet(screen, R.id.rv_mll)?.let { "Orders" in texts(it) } == true }
        sheet(screen, R.id.rv_mll)!!.tap("Orders")
        eventually("its next level") { sheet(screen, R.id.rv_mll)?.let { "Damaged item" in texts(it) } == true }
        sheet(screen, R.id.rv_mll)!!.tap("Damaged item")
        eventually("sent") {
            // The leaf pick is sent with its label as the body and its path as payloadText.
            server.conversations.getValue(id).messages.last().let { it["body"] == "Damaged item" && it["payloadText"] == "0.1.2" }
        }
    }

    @Test
    fun aFilePickedIsShownUploadedAndSentAndOneTakenAwayIsNot() {
        val (id, screen) = conversationOnScreen("Here is the receipt")
        val picked = { screen.findViewById<RecyclerView>(R.id.rv_thumbnails) }
        // Writes a file, taps attach and checks that a GET_CONTENT picker was started for a
        // result. It then answers the picker with the file's uri; no toast may appear, and the
        // file's name must show among the thumbnails.
        fun pick(name: String, content: String) {
            val file = java.io.File(app.filesDir, name).apply { writeText(content) }
            screen.findViewById<Button>(R.id.btn_attach).performClick()
            val picker = shadowOf(screen).nextStartedActivityForResult
            assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.action)
            shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(KusFileUtil.getUriFromFile(app, file)))
            assertNull(ShadowToast.getTextOfLatestToast())
            eventually("picked") { name in texts(picked()) }
        }
        pick("draft.txt", "Draft")
        // Removing the only thumbnail must empty the picked list before anything is sent.
        picked().getChildAt(0).findViewById<View>(R.id.remove).performClick()
        eventually("taken away") { picked().childCount == 0 }
        pick("order.txt", "Order 42")
        // Sending uploads only the file still picked. The upload is fetched back from the server
        // to compare its content.
        screen.findViewById<Button>(R.id.btn_send).performClick()
        val sent = { server.conversations.getValue(id).messages.last()["attachmentIds"] as List<*>? }
        eventually("sent with the file") { sent()?.size == 1 }
        assertEquals("Order 42", java.net.URL("${server.url}uploads/${sent()!!.single()}").readText())
        // The picked list is cleared once the message is sent.
        assertEquals(0, picked().childCount)
        // Refused while the conversation is closed, a file's message offers a retry that sends it with its file.
        server.conversations.getValue(id).ended = true
        pick("invoice.txt", "Invoice 7")
        screen.findViewById<Button>(R.id.btn_send).performClick()
        // The retry control is the message's error view, matched by id and only while it is shown.
        val retry = { screen.findViewById<RecyclerView>(R.id.rv_chat).all().firstOrNull { it.id == R.id.tv_error_message && it.isShown } }
        eventually("not sent") { retry() != null }
        server.conversations.getValue(id).ended = false
        // The conversation is reopened on the server first, so the retry succeeds and uploads the
        // second file.
        retry()!!.performClick()
        eventually("sent again with its file") {
            sent()?.singleOrNull()?.let { java.net.URL("${server.url}uploads/$it").readText() } == "Invoice 7"
        }
    }
}
