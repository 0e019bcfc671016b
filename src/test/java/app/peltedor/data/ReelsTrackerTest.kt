/*
 * Checks that ReelsTracker sends analytics events to the server: BarViewed through
 * SeenProductsTracker, and a LoadCompleted with its params. The groups come from parsing the
 * fixture stories.json with NudgeParser. onDataReady returning true lets SeenProductsTracker send
 * immediately.
 */
package app.peltedor.data

import android.content.Context
import app.cache.NudgeParser
import com.fentavio.peltedor.PeltedorInit
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import storiesserver.StoriesServer
import storiesserver.await
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ReelsTrackerTest {
    private val server = StoriesServer()
    private val context: Context = RuntimeEnvironment.getApplication()

    @After
    fun stop() = server.close()

    @Test
    fun barViewedReachesTheServerOncePerGroupWithItsIds() {
        System.setProperty("peltedor.server", server.url)
        val tracker = ReelsTracker(context, null).apply { peltedorInit = PeltedorInit("token") }
        val groups = NudgeParser().parseWithUserData(PeltedorInit("token"), File("stubs/storiesserver/stories.json").readText())!!.groupItems
        val seen = SeenProductsTracker(tracker).apply { onDataReady = { true } }
        // The first two groups go out in one event, and the await makes sure it has arrived before
        // the overlapping call.
        seen.track(groups.take(2))
        await { server.events.size == 1 }
        // Groups 1 and 2 were already reported, so this call is expected to report only group 3.
        seen.track(groups.take(3))
        tracker.track(AnalyticsEvent.LoadCompleted, buildJsonObject { put("r_t", kotlinx.serialization.json.JsonPrimitive(120)) })
        await { server.events.size == 3 }
        // Sorting by the ts field keeps the assertions independent of the order in which events
        // reach the server.
        val events = server.events.sortedBy { it["ts"]!!.jsonPrimitive.content }
        assertEquals(listOf("[1,2]", "[3]"), events.filter { it["event"]!!.jsonPrimitive.content == "BarViewed" }.map { it["params"]!!.jsonObject["sg_ids"].toString() })
        assertEquals("{\"r_t\":120}", events.first { it["event"]!!.jsonPrimitive.content == "LoadCompleted" }["params"].toString())
    }
}
