/*
 * Exercises the live-activity method channel from the Kotlin side. A MainActivity is built under
 * Robolectric, and calls on live_activity_channel go through its engine's Dart executor. Each
 * reply is compared as text, such as "SUCCESS null" or "ERROR code: message". Order notifications
 * are checked by inflating their big content view and reading its text views.
 */
package com.example.live_activities_android

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView
import com.dortebex.app.ftdapp.MainActivity
import io.flutter.embedding.engine.dart.DartExecutor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LiveActivitiesAndroidPluginTest {
    private val context = RuntimeEnvironment.getApplication()
    private val notifications = shadowOf(context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
    /**
     * Built once per test instance. The activity must have created its engine, or the !! throws.
     */
    private val dart: DartExecutor = Robolectric.buildActivity(MainActivity::class.java).setup().get().flutterEngine!!.dartExecutor

    /**
     * The channel name must match the one the activity's handler listens on.
     */
    private fun call(method: String, args: Any?) = dart.callFromDart("live_activity_channel", method, args).toString()

    /**
     * Only the status changes between calls. The orderId 42 is also the notification id looked up
     * below.
     */
    private fun order(status: String) = mapOf(
        "active" to true, "orderId" to 42, "status" to status, "courierName" to "Ana", "timeToArrive" to "10 min",
        "step_three" to "En camino", "enable_order_id" to true
    )

    /**
     * Inflates the notification's big content view into a new parent to read one text view.
     */
    private fun text(notification: Notification, id: Int) =
        notification.bigContentView.apply(context, FrameLayout(context)).findViewById<TextView>(id).text.toString()

    @Test
    fun startPostsTheOrderNotificationAndUpdatesMoveItForwardOnly() {
        assertEquals("SUCCESS null", call("startLiveActivity", order("PICKING")))
        assertEquals("Ana", text(notifications.getNotification(42), R.id.domiciliary_name))
        assertEquals("Orden:#42", text(notifications.getNotification(42), R.id.order_id))

        // INCOMING comes after PICKING, so the update is applied.
        call("updateLiveActivity", order("INCOMING"))
        assertEquals("En camino", text(notifications.getNotification(42), R.id.below_row_text))

        // CREATED weighs less than INCOMING: a stale update, dropped.
        call("updateLiveActivity", order("CREATED"))
        assertEquals("En camino", text(notifications.getNotification(42), R.id.below_row_text))

        // FINISH cancels the notification instead of updating it.
        call("updateLiveActivity", order("FINISH"))
        assertNull(notifications.getNotification(42))
    }

    @Test
    fun stopCancelsTheNotificationAndClearsTheOrderState() {
        call("startLiveActivity", order("CREATED"))

        // stop takes the bare order id, not an order map.
        assertEquals("SUCCESS null", call("stopLiveActivity", 42))

        assertNull(notifications.getNotification(42))
        // The order's stored state is kept in shared preferences under its id and must be gone
        // after stop.
        assertEquals(false, context.getSharedPreferences("live_activities", Context.MODE_PRIVATE).contains("42"))
    }

    @Test
    fun badArgumentsAreAnsweredAsTheCodeSays() {
        assertEquals("ERROR INVALID_ARGUMENTS: Null arguments", call("startLiveActivity", null))
        // An order marked inactive is still answered with success but posts no notification.
        assertEquals("SUCCESS null", call("startLiveActivity", order("CREATED") + ("active" to false)))
        assertEquals(0, notifications.allNotifications.size)
        // A string id is answered as a missing orderId, so the id has to be sent as a number.
        assertEquals("ERROR INVALID_ARGUMENTS: Missing orderId", call("stopLiveActivity", "42"))
        // An unknown method is answered NOT_IMPLEMENTED.
        assertEquals("NOT_IMPLEMENTED", call("pauseLiveActivity", null))
    }
}
