/*
 * Runs the chat core against a local ChatServer. setUp points DranebexCore at it through the
 * dranebex.baseUrl property, and each test then uses the chat provider for init, conversations,
 * messages, paging, closing, and the tracking token kept in shared preferences. Suspend calls are
 * made inside runBlocking, and live agent messages are awaited through a listener queue and
 * eventually. The last test checks ControlledRunner on a dispatcher that runs tasks directly on
 * the calling thread.
 */
package com.dranebex.core

import org.robolectric.RuntimeEnvironment
import chatserver.ChatServer
import com.dranebex.core.exception.KusConversationClosedException
import com.dranebex.core.listeners.KusChatListener
import com.dranebex.core.models.KusResult
import com.dranebex.core.models.chat.KusChatMessage
import com.dranebex.core.models.chat.KusChatMessageDirection
import com.dranebex.core.models.chat.KusConversation
import com.dranebex.core.models.chat.KusMessageAction
import com.dranebex.core.utils.helpers.ControlledRunner
import com.dranebex.core.utils.helpers.KusSharedPreferencesImpl
import com.dranebex.ui.DranebexOptions
import java.util.concurrent.Executor
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import storiesserver.eventually

@RunWith(RobolectricTestRunner::class)
class DranebexCoreJobsTest {
    /**
     * Started at construction, before setUp runs; JUnit makes a new instance per test, so each
     * test gets its own server.
     */
    private val server = ChatServer().start()
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var core: DranebexCore
    /**
     * A getter rather than a stored value, so after a test reassigns core it reaches the new
     * instance's provider.
     */
    private val chat get() = core.kusChatProvider()
    /**
     * A new preferences wrapper is made on each access, reading the application's stored values.
     */
    private val prefs get() = KusSharedPreferencesImpl(app)

    @Before
    fun setUp() {
        // Set before DranebexCore.init, so the core is created with the local server's URL.
        System.setProperty("dranebex.baseUrl", server.url)
        core = DranebexCore.init(app, "key", DranebexOptions.Builder().build())
    }

    @After
    fun tearDown() {
        server.stop()
        // Cleared so the JVM-wide property does not carry over into other test classes.
        System.clearProperty("dranebex.baseUrl")
    }


    /**
     * Casts the result to Success and the first element of its data pair to KusConversation; an
     * Error result fails here with ClassCastException.
     */
    private fun newConversation(text: String): KusConversation = runBlocking {
        (chat.createConversation(messages = listOf(text), attachments = emptyList()) as KusResult.Success).data.first as KusConversation
    }

    @Test
    fun initFetchesSettingsGetsTrackingTokenAndSubscribes() {
        assertEquals(KusResult.Success(true), runBlocking { chat.init() })
        assertEquals("Support", runBlocking { chat.getChatSettings() }.dataOrNull?.teamName)
        val token = prefs.getTrackingToken()!!
        // The token stored by init must be one the server actually issued.
        assertTrue(server.tokens.containsKey(token))
    }

    @Test
    fun sentMessageIsInHistoryAndAgentMessageReachesListenerLiveWithUnreadCount() {
        runBlocking { chat.init() }
        val conversation = newConversation("Hello")
        // After this, the conversation holds the opening message and this one, in send order.
        runBlocking { chat.sendMessageWithAttachments("Second", KusMessageAction("Second", "Second"), emptyList(), conversation.id) }
        // Page 1 with size 100 holds every message of this short conversation.
        val history = runBlocking { chat.fetchChatMessages(conversation.id, 1, 100) }.dataOrNull!!
        assertEquals(listOf("Hello", "Second"), history.map { (it as KusChatMessage).body })

        val received = LinkedBlockingQueue<KusChatMessage>()
        chat.addChatListener(object : KusChatListener {
            override fun onChatMessageReceived(conversationId: String, chatMessage: KusChatMessage) {
                // Only AGENT messages are queued, so the poll below waits for the server's agent
                // reply.
                if (chatMessage.direction == KusChatMessageDirection.AGENT) received.add(chatMessage)
            }
        })
        val unread = mutableListOf<Int>()
        chat.observeUnreadCount().observeForever { unread.add(it) }
        server.agentSays(conversation.id, "We are on it")

        // Waits up to 5 seconds; a timeout returns null and fails at !!.
        val message = received.poll(5, TimeUnit.SECONDS)!!
        assertEquals(conversation.id, message.conversationId)
        assertEquals("Alex", message.sentByUser?.displayName)
        // The unread count arrives through LiveData, possibly after the listener fires, so it is
        // polled until its latest value is 1.
        eventually("unread count 1") { unread.lastOrNull() == 1 }
    }

    @Test
    fun closedConversationRefusesMessagesWith423() {
        runBlocking { chat.init() }
        val conversation = newConversation("Hi")
        runBlocking { chat.endConversation(conversation.id) }
        val result = runBlocking { chat.sendMessageWithAttachments("Late", KusMessageAction("Late", "Late"), emptyList(), conversation.id) }
        // Sending into an ended conversation gives an Error carrying
        // KusConversationClosedException.
        assertTrue((result as KusResult.Error).exception is KusConversationClosedException)
    }

    @Test
    fun unknownTokenGets401AndIsCleared() {
        runBlocking { chat.init() }
        // Stores a token the server never issued.
        prefs.setTrackingToken("tt-forged")
        // The core is re-created after the forged token is stored; the failing fetch then leaves
        // no token in preferences.
        core = DranebexCore.init(app, "key", null)
        assertTrue(runBlocking { chat.fetchConversations(1, 10) } is KusResult.Error)
        assertNull(prefs.getTrackingToken())
    }

    @Test
    fun historicMessagesAndConversationsArePaged() {
        runBlocking { chat.init() }
        val conversation = newConversation("m0")
        (1..4).forEach { runBlocking { chat.sendMessageWithAttachments("m$it", KusMessageAction("m$it", "m$it"), emptyList(), conversation.id) } }
        // With m0 to m4 sent, page 2 of size 2 is expected to hold m1 and m2.
        val pageTwo = runBlocking { chat.getHistoricChatMessages(conversation.id, 2, 2) }.dataOrNull!!
        assertEquals(listOf("m1", "m2"), pageTwo.map { (it as KusChatMessage).body })
        newConversation("other")
        // Two conversations at one per page: page 2 holds one and page 3 holds none.
        assertEquals(1, runBlocking { chat.fetchConversations(2, 1) }.dataOrNull!!.size)
        assertEquals(0, runBlocking { chat.fetchConversations(3, 1) }.dataOrNull!!.size)
    }

    @Test
    fun aUserFetchThatEndedAtOnceIsNotJoinedByTheNextOne() = runBlocking(Executor(Runnable::run).asCoroutineDispatcher()) {
        val runner = ControlledRunner<String>()
        assertEquals("ann", runner.joinPreviousOrRun { "ann" })
        // The second call runs its own block instead of returning the first call's already
        // finished result.
        assertEquals("bob", runner.joinPreviousOrRun { "bob" })
    }
}
