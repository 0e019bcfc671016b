/*
 * Checks that PeltedorLogger passes SDK log lines to its listener only at or above the level that
 * is set. load() points the SDK at a server URL, sets the level and listener, and starts one
 * PeltedorData fetch. It then waits until either onDataUpdate or onLoadFailed fires. The level and
 * listener live on the PeltedorLogger object itself, so stop() resets both after each test to keep
 * them from leaking into other tests.
 */
package app.peltedor.core

import android.content.Context
import app.cache.FetchType
import app.cache.ReelsDataManager
import app.peltedor.data.ReelsTracker
import com.fentavio.peltedor.PeltedorInit
import com.fentavio.peltedor.log.PeltedorLogLevel
import com.fentavio.peltedor.log.PeltedorLogListener
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import storiesserver.StoriesServer
import storiesserver.await
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class PeltedorLoggerTest {
    private val server = StoriesServer()
    /**
     * A concurrent list, because log lines can be appended while the test thread is reading the
     * list.
     */
    private val lines = CopyOnWriteArrayList<String>()

    @After
    fun stop() {
        server.close()
        PeltedorLogger.level = PeltedorLogLevel.OFF
        PeltedorLogger.listener = null
    }

    private fun load(level: PeltedorLogLevel, server: String) {
        System.setProperty("peltedor.server", server)
        PeltedorLogger.level = level
        PeltedorLogger.listener = object : PeltedorLogListener {
            override fun onSTRLogReceived(log: String) {
                lines.add(log)
            }
        }
        val context: Context = RuntimeEnvironment.getApplication()
        // Set by both the success callback and the failure callback, so await returns whichever
        // way the load ends.
        var done = false
        ReelsDataManager(context, ReelsTracker(context, null)).apply {
            onLoadFailed = { done = true }
            updatePeltedorInit(PeltedorInit("token").also { it.config.onDataUpdate = { _, _ -> done = true } })
            fetch(FetchType.PeltedorData)
        }
        await { done }
    }

    @Test
    fun listenerGetsTheSdkLinesAtOrAboveTheLevel() {
        load(PeltedorLogLevel.DEBUG, server.url)
        // Each line ends with its message, a pipe, then its level and a closing pipe. At DEBUG
        // level the start of data processing is among the lines.
        assertTrue(lines.any { it.endsWith("|Data processing started for REQUEST_DATADEBUG|") })
        lines.clear()
        // Nothing answers at this address, so the load fails. At ERROR level the failure line is
        // the only one delivered.
        load(PeltedorLogLevel.ERROR, "http://127.0.0.1:1")
        assertEquals(1, lines.size)
        assertTrue(lines[0], lines[0].contains("|Peltedor data load failed: ") && lines[0].endsWith("ERROR|"))
    }
}
