/*
 * Shows Braze HTML in-app messages over a MainActivity under Robolectric and checks what the app's
 * bridge sends to the Dart side on the com.dortebex.braze channel. show hands a message to the
 * manager, finds the message's WebView, plays its page load and returns it. dartAnswers installs
 * canned Dart replies keyed by method name, and pagePosts posts a string on the page's end of the
 * message channel. The tests cover page validation, storage data, tip amounts, a link, closing,
 * and the wait when Dart gives no answer.
 */
package bridge

import android.os.Looper
import android.webkit.WebMessage
import android.webkit.WebView
import com.braze.models.inappmessage.InAppMessageHtml
import com.braze.ui.inappmessage.BrazeInAppMessageManager
import com.braze.ui.inappmessage.IInAppMessageViewWrapper
import com.dortebex.app.ftdapp.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import storiesserver.all
import java.time.Duration
import kotlin.concurrent.thread

/** Braze's HTML in-app messages over MainActivity, with the app's bridge to Dart and to the message's page. */
@RunWith(RobolectricTestRunner::class)
class InAppMessageBridgeTest {
    /**
     * setup runs the activity through create, start and resume, so flutterEngine is there when
     * dart is read.
     */
    private val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    private val dart = controller.get().flutterEngine!!.dartExecutor
    /**
     * The manager instance is shared by every test, which is why hideMessage hides whatever the
     * test showed.
     */
    private val manager = BrazeInAppMessageManager.getInstance()
    /**
     * Only calls on the Braze channel are kept, and each one is recorded as "channel:
     * method(args)".
     */
    private val toBraze get() = dart.sentToDart.filter { it.startsWith("com.dortebex.braze") }

    @After
    fun hideMessage() {
        manager.hideCurrentlyDisplayingInAppMessage(false)
        // The two seconds of idle let the hide and any delayed work on the main looper finish
        // before the next test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
    }

    /**
     * Braze hands a message to its manager on a thread of its own while the main thread runs; the WebView's page
     * then loads (played here: Robolectric has no web engine) and the message opens. Null when it is not shown.
     */
    private fun show(vararg extras: Pair<String, String>): WebView? {
        val message = InAppMessageHtml().apply {
            message = "<a href='https://shop.example/cart'>Cart</a>"
            // The bridge reads these extras: pageValidate names the page to check, and
            // reloadPageOnClose is passed back to Dart when the message closes.
            this.extras = mapOf(*extras)
            animateIn = false
            animateOut = false
        }
        val braze = thread { manager.addInAppMessage(message) }
        while (braze.isAlive) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        // There are at most 100 rounds, each of 10 ms of looper time and 10 ms of real sleep,
        // before show gives up with null.
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            // The manager keeps the shown view in a private field, read here by reflection, and
            // the field stays null until a message is displayed.
            val wrapper = ReflectionHelpers.getField<IInAppMessageViewWrapper?>(manager, "inAppMessageViewWrapper")
            wrapper?.inAppMessageView?.all()?.filterIsInstance<WebView>()?.firstOrNull()?.let {
                shadowOf(it).webViewClient.onPageFinished(it, "about:blank")
                // The second of idle lets the work that follows the page load run before the
                // WebView is returned, such as the storage call to Dart.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
                return it
            }
            Thread.sleep(10)
        }
        return null
    }

    /**
     * Only the listed methods get a result, so a method that is missing or mapped to null is never
     * answered.
     */
    private fun dartAnswers(vararg answers: Pair<String, Any?>) = dart.setDartHandler("com.dortebex.braze") { call, result ->
        mapOf(*answers)[call.method]?.let { result.success(it) }
    }

    /** What the page posts on its end of the channel that the bridge gave it. */
    private fun pagePosts(web: WebView, data: String) {
        // This posts on index 1 of the most recently created port pair, which is the end the
        // bridge handed to the page.
        shadowOf(web).createdPorts.last()[1].postMessage(WebMessage(data))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun htmlMessageLinkReachesDart() {
        val web = show()!!

        // This plays a tap on the message's link, which must reach Dart as receivedLink on
        // deepLinkChannel.
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "https://shop.example/cart")
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(dart.sentToDart.contains("deepLinkChannel: receivedLink(https://shop.example/cart)"))
    }

    @Test
    fun dartValidatesThePageThenThePageGetsTheAppDataItsTipReachesDartAndClosingTellsDart() {
        // The getStorageData answer is a JSON string, and the page is then given part of it.
        dartAnswers("pageValidate" to true, "getStorageData" to """{"data":{"orderId":42}}""")
        val web = show("pageValidate" to "orders", "reloadPageOnClose" to "TRUE")!!

        // Validation must come first, and storage data is only asked for after it.
        assertEquals(listOf("com.dortebex.braze: pageValidate(orders)", "com.dortebex.braze: getStorageData(null)"), toBraze)
        // The storage answer reaches the page as the argument to atob in the last script evaluated
        // in the WebView.
        assertTrue(shadowOf(web).lastEvaluatedJavascript.contains("atob('eyJvcmRlcklkIjo0Mn0=')"))
        // The value string 12.5 must arrive at Dart as updateCartAfterTip(12.5).
        pagePosts(web, """{"handler":"UPDATE_CART_AFTER_TIP","value":"12.5"}""")
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "appboy://close")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

        // drop(2) skips the two calls already checked, and the extra "TRUE" arrives as the boolean
        // true.
        assertEquals(listOf("com.dortebex.braze: updateCartAfterTip(12.5)", "com.dortebex.braze: onInAppMessageClosed({reloadPageOnClose=true})"),
            toBraze.drop(2))
    }

    @Test
    fun aPageThatDartRefusesIsNotShown() {
        dartAnswers("pageValidate" to false)

        // A false answer means show returns no WebView, and getStorageData is never asked.
        assertNull(show("pageValidate" to "checkout"))
        assertEquals(listOf("com.dortebex.braze: pageValidate(checkout)"), toBraze)
    }

    @Test
    fun withoutDartsAnswerTheMessageShowsAfterTwoSeconds() {
        // The check uses System.nanoTime, so the two seconds must pass in real time and not only
        // on the looper's clock.
        val start = System.nanoTime()

        assertTrue(show() != null)
        assertTrue(System.nanoTime() - start >= 2_000_000_000L)
        // With no handler installed, validation is asked with NO_VALIDATION, and getStorageData
        // still follows once the wait ends.
        assertEquals(listOf("com.dortebex.braze: pageValidate(NO_VALIDATION)", "com.dortebex.braze: getStorageData(null)"), toBraze)
    }

    @Test
    fun aBadAmountAnotherHandlerOrNonJsonSendNothing() {
        dartAnswers("pageValidate" to true)
        val web = show()!!

        // Each of these posts is malformed in one way: a non-numeric value, no value, an unknown
        // handler, or text that is not JSON.
        pagePosts(web, """{"handler":"UPDATE_CART_AFTER_TIP","value":"twelve"}""")
        pagePosts(web, """{"handler":"UPDATE_CART_AFTER_TIP"}""")
        pagePosts(web, """{"handler":"SHARE","value":"12.5"}""")
        pagePosts(web, "UPDATE_CART_AFTER_TIP 12.5")

        // Seeing only the two opening calls means every post was dropped.
        assertEquals(listOf("com.dortebex.braze: pageValidate(NO_VALIDATION)", "com.dortebex.braze: getStorageData(null)"), toBraze)
    }
}
