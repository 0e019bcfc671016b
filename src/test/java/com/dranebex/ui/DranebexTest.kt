/*
 * Tests the chat UI layer against a local ChatServer. It covers initialisation through the
 * manifest-driven initializer and through Dranebex.init, log in and log out, the describe calls,
 * and the FCM service's notifications. Callback APIs are turned into values by await and
 * initDranebex, which store the callback's result and poll with eventually until it arrives.
 * Server-side effects are checked through the server's customers, conversations and tokens maps
 * and through PubNubNetwork.pushChannels.
 */
package com.dranebex.ui

import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import chatserver.ChatServer
import com.dranebex.core.DranebexCore
import storiesserver.eventually
import com.dranebex.core.exception.KusMissingPropertyException
import com.dranebex.core.models.KusResult
import com.dranebex.core.models.chat.KusConversation
import com.dranebex.core.models.chat.KusCustomerDescribeAttributes
import com.dranebex.core.utils.helpers.KusSharedPreferencesImpl
import com.dranebex.ui.activities.KusMainActivity
import com.example.dranebex_native_plugin.DranebexFCMService
import com.example.dranebex_native_plugin.DranebexInitializer
import com.google.firebase.messaging.RemoteMessage
import com.pubnub.api.PubNubNetwork
import java.util.Base64
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DranebexTest {
    private val server = ChatServer().start()
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Set before any init call in a test, so the SDK talks to the local server.
        System.setProperty("dranebex.baseUrl", server.url)
    }

    @After
    fun tearDown() {
        server.stop()
        System.clearProperty("dranebex.baseUrl")
    }


    private fun initDranebex(): Dranebex {
        var result: KusResult<Dranebex>? = null
        // The result may arrive later through the callback, so it is stored and polled for.
        Dranebex.init(app, "key", DranebexOptions.Builder().build()) { result = it }
        eventually("initialised") { result != null }
        // Fails with ClassCastException if init reported an error.
        return (result as KusResult.Success).data
    }

    @Test
    fun initializerReadsTheKeyFromTheManifestAndAMissingKeyIsNamed() {
        // Writes the API key and brand id into the application's manifest metadata, where the
        // initializer reads them.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!.metaData =
            Bundle().apply {
                putString("com.example.dranebex.API_KEY", "key")
                putString("com.example.dranebex.BRAND_ID", "brand-9")
            }
        // create is called directly rather than through app startup.
        DranebexInitializer().create(app)
        eventually("tracking token from the server") {
            KusSharedPreferencesImpl(app).getTrackingToken()?.let { server.tokens.containsKey(it) } == true
        }
        // The brand-9 value from the metadata shows up in the chat settings.
        assertEquals("brand-9", runBlocking { DranebexCore.getInstance().kusChatProvider().getChatSettings() }.dataOrNull?.brand)

        var missing: KusResult<Dranebex>? = null
        // An empty key is reported without waiting, because the next line reads missing with no
        // polling.
        Dranebex.init(app, "", DranebexOptions.Builder().build()) { missing = it }
        assertEquals("apiKey", ((missing as KusResult.Error).exception as KusMissingPropertyException).propertyName)
    }

    /**
     * Runs a callback-style call and polls until the callback stores a result, then returns it
     * whether it is a success or an error.
     */
    private fun <T> await(call: ((KusResult<T>) -> Unit) -> Unit): KusResult<T> {
        var result: KusResult<T>? = null
        call { result = it }
        eventually("called back") { result != null }
        return result!!
    }

    @Test
    fun logInIdentifiesDescribeReachesTheServerAndLogOutClearsTheTokenAndPush() {
        val dranebex = initDranebex()
        val prefs = KusSharedPreferencesImpl(app)
        val anonymous = prefs.getTrackingToken()
        // The claims are URL-safe Base64 without padding, as in a JWT's middle segment, and the
        // other two segments are fixed strings.
        val claims = Base64.getUrlEncoder().withoutPadding().encodeToString("""{"externalId":"ext-7"}""".toByteArray())
        val customer = await { dranebex.logIn("e30.$claims.sig", it) }.dataOrNull!!
        // The server recorded the externalId from the claims for the returned customer id.
        assertEquals("ext-7", server.customers.getValue(customer.customerId!!).externalId)
        // Logging in replaces the anonymous tracking token and marks the new one verified.
        assertNotEquals(anonymous, prefs.getTrackingToken())
        assertEquals(true, prefs.getTokenVerified())

        await { dranebex.describeCustomer(KusCustomerDescribeAttributes(emails = listOf("a@b.c")), it) }
        assertEquals(listOf("a@b.c"), server.customers.getValue(customer.customerId!!).attributes["emails"])

        runBlocking { DranebexCore.getInstance().kusPushProvider().registerDeviceToken("device-1") }
        // The device token is bound to exactly one channel, whose name contains the customer id.
        assertEquals(setOf("ext-push-org1.cust-${customer.customerId}"), PubNubNetwork.pushChannels("device-1"))
        dranebex.logOut()
        // Both the token removal and the channel unbinding are polled, since logOut completes them
        // asynchronously.
        eventually("logged out") { prefs.getTrackingToken() == null && PubNubNetwork.pushChannels("device-1").isEmpty() }
    }

    @Test
    fun describeConversationSendsTheAttributes() {
        val dranebex = initDranebex()
        val conversation = runBlocking {
            DranebexCore.getInstance().kusChatProvider().createConversation(messages = listOf("Hi"), attachments = emptyList())
        }.dataOrNull!!.first as KusConversation
        // The empty email value is expected on the server as is, not dropped.
        val described = await { dranebex.describeConversation(conversation.id, mapOf("phone" to "555", "email" to ""), it) }
        assertEquals(KusResult.Success(true), described)
        assertEquals(mapOf("phone" to "555", "email" to ""), server.conversations.getValue(conversation.id).customAttributes.toMap())
    }

    @Test
    fun pushOfTheSdkIsShownWhileItsScreenIsHiddenAndOthersAreIgnored() {
        initDranebex()
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val notifications = shadowOf(manager)
        val service = Robolectric.buildService(DranebexFCMService::class.java).create().get()
        // Only name differs between the pushes built here; data and included carry one agent
        // message and its sender's display name.
        fun push(name: String) = RemoteMessage.Builder("device").setData(mapOf(
            "name" to name,
            "data" to """{"type":"chat_message","id":"m1","attributes":{"body":"Your parcel left"},""" +
                """"relationships":{"session":{"data":{"id":"conv1"}},"sentBy":{"data":{"id":"agent1"}}}}""",
            "included" to """[{"attributes":{"displayName":"Alex"}}]"""
        )).build()

        // A push whose name the SDK does not own produces no notification.
        service.onMessageReceived(push("other.marketing"))
        assertEquals(0, notifications.allNotifications.size)

        service.onMessageReceived(push("dranebex.app.chat.message.send"))
        val shown = notifications.allNotifications.single()
        assertEquals("Your parcel left", shown.extras.getString("android.text"))
        // The title comes from included's displayName, and the text comes from the message body.
        assertEquals("Alex", shown.extras.getString("android.title"))

        // Once the chat screen is set up, Dranebex reports itself visible and a new chat push is
        // not shown.
        Robolectric.buildActivity(KusMainActivity::class.java).setup()
        assertTrue(Dranebex.isVisible())
        // cancelAll removes the earlier notification, so the count below reflects only the third
        // push.
        manager.cancelAll()
        service.onMessageReceived(push("dranebex.app.chat.message.send"))
        assertEquals(0, notifications.allNotifications.size)
    }
}
