/*
 * Checks that, with product fallback enabled, a product id named by the loaded groups but not
 * hydrated is fetched from the server's fallback. One manager queues a data fetch and a fallback
 * fetch. onDataUpdate counts the updates, and the test waits for two before reading ProductHolder.
 */
package app.peltedor.product

import android.content.Context
import app.cache.FetchType
import app.cache.ReelsDataManager
import app.peltedor.data.ReelsTracker
import com.fentavio.peltedor.PeltedorInit
import com.fentavio.peltedor.config.PeltedorConfig
import com.fentavio.peltedor.config.PeltedorProductConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import storiesserver.StoriesServer
import storiesserver.await

@RunWith(RobolectricTestRunner::class)
class ProductHolderTest {
    private val server = StoriesServer()

    @After
    fun stop() = server.close()

    @Test
    fun productsNamedByGroupsButNotHydratedComeFromTheServersFallback() {
        System.setProperty("peltedor.server", server.url)
        val context: Context = RuntimeEnvironment.getApplication()
        var updates = 0
        val manager = ReelsDataManager(context, ReelsTracker(context, null)).apply {
            val config = PeltedorConfig(product = PeltedorProductConfig(isFallbackEnabled = true))
            updatePeltedorInit(PeltedorInit("token", config).also { it.config.onDataUpdate = { _, _ -> updates++ } })
            fetch(FetchType.PeltedorData)
            // Queued right after the data fetch without waiting for it; the test still expects a
            // second update.
            fetch(FetchType.ProductFallbackUpdate)
        }
        await { updates == 2 }
        // p-1 is the only product id the groups name, and the fallback returns its title.
        assertEquals(setOf("p-1"), manager.productHolder().productIds.get())
        assertEquals(listOf("Blue shirt"), manager.productHolder().fallbackProducts.get().map { it.title })
    }
}
