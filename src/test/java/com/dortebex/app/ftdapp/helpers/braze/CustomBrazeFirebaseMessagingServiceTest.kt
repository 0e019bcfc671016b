/*
 * Exercises CustomBrazeFirebaseMessagingService by feeding RemoteMessages straight to
 * onMessageReceived and inspecting what the shadowed NotificationManager holds. Order-tracking
 * pushes are checked against orders that were first started from Dart over live_activity_channel,
 * and marketing pushes against their countdown layout and dismiss receiver. A Braze push is
 * followed through its tap to the deep link reaching Dart, a chat push is checked for its shown
 * text, and onNewToken is checked against Braze and the chat push channels. Notification content
 * is read by applying each notification's bigContentView into a throwaway FrameLayout.
 */
package com.dortebex.app.ftdapp.helpers.braze

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import chatserver.ChatServer
import com.braze.Braze
import com.braze.configuration.BrazeConfig
import com.braze.push.NotificationTrampolineActivity
import com.dortebex.app.ftdapp.MainActivity
import com.dranebex.core.DranebexCore
import storiesserver.eventually
import com.dranebex.ui.DranebexOptions
import com.example.live_activities_android.R
import com.example.live_activities_android.notification.MarketingEventNotificationDismissReceiver
import com.example.live_activities_android.notification.TrackingOrderActionActivity
import com.google.firebase.messaging.RemoteMessage
import com.pubnub.api.PubNubNetwork
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.runBlocking

@RunWith(RobolectricTestRunner::class)
class CustomBrazeFirebaseMessagingServiceTest {
    private val context = RuntimeEnvironment.getApplication()
    private val notifications = shadowOf(context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
    /**
     * JUnit builds a new test object for each test method, so each test gets its own service
     * instance, which the push helper feeds.
     */
    private val service = Robolectric.setupService(CustomBrazeFirebaseMessagingService::class.java)

    /**
     * Puts the JSON under the data key "extra", which is where these tests place live-activity
     * payloads.
     */
    private fun push(extra: String) = service.onMessageReceived(RemoteMessage.Builder("app@fcm").addData("extra", extra).build())

    /**
     * Applies the expanded RemoteViews and reads one TextView by id. A missing notification,
     * layout or view fails with an exception rather than returning empty text.
     */
    private fun text(notification: Notification, id: Int) =
        notification.bigContentView.apply(context, FrameLayout(context)).findViewById<TextView>(id).text.toString()

    @Test
    fun trackingPushUpdatesOnlyAnOrderThatAStartSaved() {
        val dart = Robolectric.buildActivity(MainActivity::class.java).setup().get().flutterEngine!!.dartExecutor
        // Order 7 is started from Dart before any push arrives, and order 8 is never started,
        // which the assertions below rely on.
        dart.callFromDart("live_activity_channel", "startLiveActivity", mapOf("active" to true, "orderId" to 7, "status" to "CREATED"))

        // activity_id order_tracking_7 pairs with orderId 7, and the notification is looked up
        // below under the orderId itself.
        push("""{"activity_id":"order_tracking_7","content_state":{"orderId":7,"status":"DELIVERY","courierName":"Luis"}}""")
        push("""{"activity_id":"order_tracking_8","content_state":{"orderId":8,"status":"DELIVERY"}}""")

        assertEquals("¡Tu pedido ya llegó!", text(notifications.getNotification(7), R.id.below_row_text))
        assertEquals("Luis", text(notifications.getNotification(7), R.id.domiciliary_name))
        // A tracking push for an order that was never started leaves no notification behind.
        assertNull(notifications.getNotification(8))
    }

    @Test
    fun marketingPushShowsItsCountdownUntilDismissed() {
        // Dates carry no zone and are formatted in the JVM's default time zone.
        val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault())
        val now = System.currentTimeMillis()
        // The window runs from one hour ago (now − 3_600_000 ms) to two hours ahead (now +
        // 7_200_000 ms), so just under 2 h remain when the push is handled.
        push("""{"activity_id":"marketing_sale","content_state":{"startDate":"${format.format(Date(now - 3_600_000))}",
            "endDate":"${format.format(Date(now + 7_200_000))}"},"activity_attributes":{"titleLabel":"Gran venta",
            "oneButton":{"enable":true,"text":"Ver","action":"https://shop.example/sale"}}}""")
        // Marketing notifications are posted under the hash code of their activity_id string.
        val id = "marketing_sale".hashCode()

        assertEquals("Gran venta", text(notifications.getNotification(id), R.id.event_title))
        // With slightly less than 7_200_000 ms left, the timer reads like 01:59:59, or 02:00:00 if
        // rounded up; the pattern accepts either hour.
        assertTrue(text(notifications.getNotification(id), R.id.event_timer).matches(Regex("0[12]:\\d\\d:\\d\\d")))

        // The dismiss receiver is given the same activity_id that the notification id above is
        // derived from.
        context.sendBroadcast(Intent(context, MarketingEventNotificationDismissReceiver::class.java).putExtra("activity_id", "marketing_sale"))
        // Three seconds of looper time lets any work posted by the receiver run before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertNull(notifications.getNotification(id))
    }

    @Test
    fun marketingPushWithoutAButtonStillShowsItsNotification() {
        val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault())
        val now = System.currentTimeMillis()
        // Here activity_attributes carries only titleLabel, with no oneButton.
        push("""{"activity_id":"marketing_plain","content_state":{"startDate":"${format.format(Date(now - 3_600_000))}",
            "endDate":"${format.format(Date(now + 7_200_000))}"},"activity_attributes":{"titleLabel":"Gran venta"}}""")

        assertEquals("Gran venta", text(notifications.getNotification("marketing_plain".hashCode()), R.id.event_title))
    }

    @Test
    fun tappedBrazePushWithAUriReachesDart() {
        val dart = Robolectric.buildActivity(MainActivity::class.java).setup().get().flutterEngine!!.dartExecutor
        // Unlike the live-activity pushes, this message has no extra key; its uri value is what
        // Dart is expected to receive after the tap.
        service.onMessageReceived(RemoteMessage.Builder("app@fcm")
            .setData(mapOf("_ab" to "true", "t" to "Promo", "a" to "2x1 today", "uri" to "ftd://promo/7")).build())
        // The notification may appear only later, so the test polls until one exists.
        eventually("shown") { notifications.allNotifications.isNotEmpty() }

        // The tap is reproduced by starting the trampoline activity with the intent saved in the
        // notification's content PendingIntent.
        val tap = shadowOf(notifications.allNotifications.single().contentIntent).savedIntent
        Robolectric.buildActivity(NotificationTrampolineActivity::class.java, tap).setup()

        // The link reaches Dart as the same deepLinkChannel message that MainActivityTest asserts
        // for an opened link.
        eventually("routed") { dart.sentToDart.contains("deepLinkChannel: receivedLink(ftd://promo/7)") }
    }

    @Test
    fun chatPushDeliveredAsFcmDeliversItShowsItsNotification() {
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // The name value marks this as a chat push. data and included are JSON strings holding the
        // message body and the sender's display name.
        service.onMessageReceived(RemoteMessage.Builder("app@fcm").setData(mapOf(
            "name" to "dranebex.app.chat.message.send",
            "data" to """{"type":"chat_message","id":"m1","attributes":{"body":"Your parcel left"},""" +
                """"relationships":{"session":{"data":{"id":"conv1"}},"sentBy":{"data":{"id":"agent1"}}}}""",
            "included" to """[{"attributes":{"displayName":"Alex"}}]""")).build())

        eventually("shown") { notifications.allNotifications.isNotEmpty() }
        // "android.text" is the key of Notification.EXTRA_TEXT, so the body from the data JSON is
        // the shown text.
        assertEquals("Your parcel left", notifications.allNotifications.single().extras.getString("android.text"))
    }

    @Test
    fun newTokenReachesBrazeAndTheChatsPushRegistration() {
        // The base URL property is a JVM-wide setting, so it is cleared in finally even when an
        // assertion fails.
        val server = ChatServer().start()
        System.setProperty("dranebex.baseUrl", server.url)
        try {
            // The chat core and its chat provider are initialised first, so onNewToken has a chat
            // registration to pass the token to.
            runBlocking { DranebexCore.init(context, "key", DranebexOptions.Builder().build()).kusChatProvider().init() }
            // wipeData then configure gives Braze fresh state with a test key, and the offline
            // flag keeps it from making network requests.
            Braze.wipeData(context)
            Braze.configure(context, BrazeConfig.Builder().setApiKey("test-api-key").build())
            Braze.outboundNetworkRequestsOffline = true

            service.onNewToken("fcm-token-1")

            assertEquals("fcm-token-1", Braze.getInstance(context).registeredPushToken)
            // Exactly one push channel is bound to the token, and its name begins with ext-push-.
            assertTrue(PubNubNetwork.pushChannels("fcm-token-1").single().startsWith("ext-push-"))
        } finally {
            server.stop()
            System.clearProperty("dranebex.baseUrl")
        }
    }

    @Test
    fun cancelledOrderButtonOpensItsUrlThroughTheActionActivityAndCancelsTheNotification() {
        val dart = Robolectric.buildActivity(MainActivity::class.java).setup().get().flutterEngine!!.dartExecutor
        val help = mapOf("enable" to true, "text" to "Ayuda", "closeActivity" to true, "action" to "https://shop.example/help/")
        dart.callFromDart("live_activity_channel", "startLiveActivity",
            mapOf("active" to true, "orderId" to 9, "status" to "CANCEL", "buttons" to mapOf("oneButton" to help)))

        // Clicking the applied button's view fires its click PendingIntent, which the shadow
        // context records as the next started activity.
        notifications.getNotification(9).bigContentView.apply(context, FrameLayout(context)).findViewById<View>(R.id.button_one).performClick()
        // The action activity is built from that recorded intent; the URL it then opens is the
        // next started activity read below.
        val action = Robolectric.buildActivity(TrackingOrderActionActivity::class.java, shadowOf(context).nextStartedActivity).setup().get()

        assertEquals(Uri.parse("https://shop.example/help/9"), shadowOf(context).nextStartedActivity.data)
        assertNull(notifications.getNotification(9))
        assertTrue(action.isFinishing)
    }

    @Test
    fun cancelledOrderButtonWhoseUrlNoAppOpensStillCancelsTheNotification() {
        shadowOf(context).checkActivities(true)
        val dart = Robolectric.buildActivity(MainActivity::class.java).setup().get().flutterEngine!!.dartExecutor
        val help = mapOf("enable" to true, "text" to "Ayuda", "closeActivity" to true, "action" to "nohandler://help/")
        dart.callFromDart("live_activity_channel", "startLiveActivity",
            mapOf("active" to true, "orderId" to 9, "status" to "CANCEL", "buttons" to mapOf("oneButton" to help)))

        notifications.getNotification(9).bigContentView.apply(context, FrameLayout(context)).findViewById<View>(R.id.button_one).performClick()
        val action = Robolectric.buildActivity(TrackingOrderActionActivity::class.java, shadowOf(context).nextStartedActivity).setup().get()

        // The notification is still cancelled and the action activity still finishes even though
        // opening the URL failed.
        assertNull(notifications.getNotification(9))
        assertTrue(action.isFinishing)
    }
}
