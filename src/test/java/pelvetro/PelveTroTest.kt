/*
 * Drives the app's fingerprint call through the Dart executor of a Robolectric-built MainActivity
 * against a local RiskServer. The server's host goes into the risk.host property before the
 * activity is built. Each test gets a session id, then polls with eventually, since submissions
 * arrive asynchronously.
 */
package pelvetro

import android.content.Context
import com.dortebex.app.ftdapp.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import riskserver.RiskServer
import storiesserver.eventually
import java.util.Collections

@RunWith(RobolectricTestRunner::class)
class PelveTroTest {
    /**
     * Fields initialise in order, so the property is set before the activity below is built.
     */
    private val server = RiskServer().also { System.setProperty("risk.host", it.host()) }
    private val dart = Robolectric.buildActivity(MainActivity::class.java).setup().get().flutterEngine!!.dartExecutor

    private fun sessionId() = dart.callFromDart("koinflutterpluggin", "com.dortebex.fingerprint", null).value as String

    private fun awaitSubmissions(id: String, count: Int) = eventually("submissions") { server.submissions(id).size >= count }

    @After
    fun stopServer() {
        System.clearProperty("risk.host")
        server.close()
    }

    @Test
    fun sessionIdIsKeptTwoHoursAndItsMetricsReachTheRiskEndpoint() {
        val id = sessionId()
        // A repeated call within the session's lifetime must return the same id, with exactly two
        // submissions under it.
        assertEquals(id, sessionId())
        awaitSubmissions(id, 2)

        val sent = server.submissions(id).first()
        assertEquals("YOUR_ORGANIZATION_ID", sent.getString("organizationId"))
        assertTrue(sent.getJSONObject("metrics").has("device"))
        assertEquals("com.dortebex.app.ftdapp", sent.getJSONObject("mobileApplication").getJSONObject("application").getString("packageName"))
        assertEquals(2, server.submissions(id).size)

        // Backdating the stored creation time by 2 * 60 * 60 * 1000 = 7,200,000 ms makes the
        // session exactly two hours old, so the next call must issue a new id.
        RuntimeEnvironment.getApplication().getSharedPreferences("RiskSDKPreferences", Context.MODE_PRIVATE).edit()
            .putLong("RiskSDKSessionIdCreationTime", System.currentTimeMillis() - 2 * 60 * 60 * 1000).commit()
        val renewed = sessionId()
        assertNotEquals(id, renewed)
        awaitSubmissions(renewed, 1)
        assertEquals(1, server.submissions(renewed).size)
    }

    @Test
    fun anUnreachableRiskEndpointIsLoggedAndTheAppGoesOn() {
        val uncaught = Collections.synchronizedList(mutableListOf<Throwable>())
        val before = Thread.getDefaultUncaughtExceptionHandler()
        // Collecting background-thread failures lets the final assertion require that a failed
        // post was only logged.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> uncaught += e }
        try {
            server.close()
            assertTrue(sessionId().isNotEmpty())
            eventually("a failed post") {
                // Stopping on either outcome makes a crash fail the assertion below instead of
                // timing out.
                uncaught.isNotEmpty() || ShadowLog.getLogsForTag("NetworkClient").any { "not sent" in it.msg }
            }
            assertTrue("$uncaught", uncaught.isEmpty())
        } finally {
            // Restored even when an assertion fails.
            Thread.setDefaultUncaughtExceptionHandler(before)
        }
    }
}
