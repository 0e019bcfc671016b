/*
 * Checks that a VIEW intent with a link, delivered twice through onNewIntent, reaches Dart only
 * once. It reads the messages recorded by the Flutter engine's Dart executor.
 */
package com.dortebex.app.ftdapp

import android.content.Intent
import android.net.Uri
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun deepLinkReachesDartOnceAndRepeatsAreSkipped() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val sent = controller.get().flutterEngine!!.dartExecutor.sentToDart
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://shop.example/order/42"))

        controller.newIntent(link)
        controller.newIntent(link)
        // Moving the main looper on by 10 ms runs whatever both newIntent calls posted, so the
        // single entry asserted below covers both deliveries.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))

        assertEquals(listOf("deepLinkChannel: receivedLink(https://shop.example/order/42)"), sent)
    }
}
