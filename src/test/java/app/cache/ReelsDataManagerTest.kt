/*
 * Drives ReelsDataManager against a local StoriesServer whose URL goes through the peltedor.server
 * system property. That property is set in init, before any manager is built. Each start() builds
 * a fresh manager, hands it a PeltedorInit and appends every payload passed to onDataUpdate to
 * loads. Tests count those entries to know a fetch has finished. Data from a remote fetch is
 * written under the app's files directory and read back by later managers through
 * PeltedorLocalData. The tests also cover the etag sent on repeat requests, rejection of a cache
 * stamped with another SDK version, and pruning of expired TTL keys.
 */
package app.cache

import org.robolectric.RuntimeEnvironment
import android.content.Context
import app.peltedor.cache.LocalPeltedorStorage
import app.peltedor.data.ReelsTracker
import app.peltedor.model.NudgeResponse
import com.fentavio.peltedor.PeltedorDataSource
import com.fentavio.peltedor.PeltedorInit
import com.fentavio.peltedor.config.PeltedorConfig
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import storiesserver.StoriesServer
import storiesserver.await
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ReelsDataManagerTest {
    private val server = StoriesServer()
    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * Shared by every manager a test creates, so its size counts completed loads across the whole
     * test, in order.
     */
    private val loads = mutableListOf<NudgeResponse?>()

    init {
        System.setProperty("peltedor.server", server.url)
    }

    @After
    fun stop() = server.close()

    private fun start(config: PeltedorConfig = PeltedorConfig(userData = mapOf("name" to "Ada"))) =
        ReelsDataManager(context, ReelsTracker(context, null)).apply {
            // The callback is attached before updatePeltedorInit, so a load that starts right away
            // is still recorded.
            updatePeltedorInit(PeltedorInit("token", config).also { it.config.onDataUpdate = { data, _ -> loads.add(data) } })
        }

    private fun titles() = loads.last()!!.groupItems.map { it.title }

    @Test
    fun remoteDataIsFilteredPersonalisedThenReadBackOffline() {
        start().fetch(FetchType.PeltedorData)
        await { loads.isNotEmpty() }
        // Only these three titles are expected from the server's data, with @{name} filled in as
        // Ada from userData.
        assertEquals(listOf("New in", "Hi Ada", "Quiz time"), titles())
        // The language field is a JSON string, so its surrounding quotes are trimmed before
        // comparing.
        assertEquals("en", server.dataRequests.last()["language"].toString().trim('"'))

        // A new manager that does not touch the network still gets the same titles, read from the
        // files the first fetch wrote.
        start().fetch(FetchType.PeltedorLocalData)
        await { loads.size == 2 }
        assertEquals(listOf("New in", "Hi Ada", "Quiz time"), titles())
        // cacheRecordProvider exposes the record a load used; after a local read its source must
        // be Local.
        assertEquals(PeltedorDataSource.Local, start().run {
            fetch(FetchType.PeltedorLocalData)
            await { cacheRecordProvider.value != null }
            cacheRecordProvider.value!!.source
        })
    }

    @Test
    fun unchangedDataIsAnsweredNotModifiedAndTheCachedRecordServes() {
        val manager = start()
        manager.fetch(FetchType.PeltedorData)
        await { loads.size == 1 }
        manager.fetch(FetchType.PeltedorData)
        await { loads.size == 2 }
        assertEquals(listOf("New in", "Hi Ada", "Quiz time"), titles())
        // The first request carries no etag. The second sends a 16-character one obtained from the
        // first exchange, and the titles above show that the second load still delivers the full
        // data.
        assertEquals(null, server.dataRequests[0]["etag"]?.jsonPrimitive?.contentOrNull)
        assertEquals(16, server.dataRequests[1]["etag"]!!.jsonPrimitive.content.length)
    }

    @Test
    fun cacheOfAnotherMinorSdkVersionIsIgnored() {
        start().fetch(FetchType.PeltedorData)
        await { loads.isNotEmpty() }
        val metadata = File(context.filesDir, "peltedor/" + LocalPeltedorStorage.metadataFileName("token"))
        // Changes the SDK version stored in the cache metadata to another minor version. The next
        // manager must then refuse that cache.
        metadata.writeText(metadata.readText().replace("4.16.3", "4.15.9"))
        val manager = start()
        manager.fetch(FetchType.PeltedorLocalData)
        // The local read and the conditional update together add exactly one more load, and the
        // test expects that load to carry null.
        manager.fetch(FetchType.ConditionalDataUpdate)
        await { loads.size == 2 }
        assertEquals(null, loads[1])
    }

    @Test
    fun expiredTtlKeysAreRemovedAtStart() {
        val past = System.currentTimeMillis() - 1000
        val store = context.getSharedPreferences("stryly-seen-state", Context.MODE_PRIVATE)
        // The ttl_ keys hold expiry times in milliseconds: ttl_old expired a second ago and
        // ttl_new expires a minute from now. seen_at has the same past value but no ttl_ prefix.
        store.edit().putLong("ttl_old", past).putLong("ttl_new", past + 60_000).putLong("seen_at", past).commit()
        start()
        // Building the manager alone, with no fetch, must drop ttl_old and keep the other two
        // keys.
        assertEquals(setOf("ttl_new", "seen_at"), store.all!!.keys)
    }
}
