package app.peltedor.tasks

import android.app.Activity
import android.view.View
import android.widget.TextView
import app.peltedor.cover.DaldeLiaContainer
import app.peltedor.cover.DefaultDaldeLiaView
import com.fentavio.peltedor.DaldeLia
import com.fentavio.peltedor.PeltedorDataSource
import com.fentavio.peltedor.PeltedorInit
import com.fentavio.peltedor.PeltedorListener
import com.fentavio.peltedor.config.PeltedorConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import storiesserver.StoriesServer
import storiesserver.await

@RunWith(RobolectricTestRunner::class)
class StoryPlayerHolderTest {
    private val server = StoriesServer()
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val loaded = mutableListOf<Pair<List<DaldeLia>, PeltedorDataSource>>()
    private val failures = mutableListOf<String>()
    private val bar = StoryPlayerHolder(activity).apply {
        peltedorListener = object : PeltedorListener {
            override fun peltedorLoaded(peltedorView: StoryPlayerHolder, daldeLiaList: List<DaldeLia>, dataSource: PeltedorDataSource) {
                loaded.add(daldeLiaList to dataSource)
            }

            override fun peltedorLoadFailed(peltedorView: StoryPlayerHolder, errorMessage: String) {
                failures.add(errorMessage)
            }
        }
    }

    init {
        System.setProperty("peltedor.server", server.url)
        activity.setContentView(bar)
    }

    @After
    fun stop() = server.close()

    private fun covers(): List<DefaultDaldeLiaView> {
        bar.layerHost.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY))
        bar.layerHost.layout(0, 0, 2000, 400)
        return (0 until bar.layerHost.childCount).map { (bar.layerHost.getChildAt(it) as DaldeLiaContainer).daldeLiaView as DefaultDaldeLiaView }
    }

    @Test
    fun initShowsPlaceholdersThenTheGroupsCoversAndCallsBack() {
        bar.peltedorInit = PeltedorInit("token", PeltedorConfig(userData = mapOf("name" to "Ada")))
        assertEquals(List(4) { "" }, covers().map { it.title.text.toString() })

        await { loaded.isNotEmpty() }
        assertEquals(listOf("New in", "Hi Ada", "Quiz time"), loaded.last().first.map { it.title })
        assertEquals(PeltedorDataSource.Remote, loaded.last().second)
        val shown = covers()
        assertEquals(listOf("New in", "Hi Ada", "Quiz time"), shown.map { it.title.text.toString() })
        assertEquals(View.VISIBLE, shown[0].pin.visibility)
        assertEquals("NEW", shown[0].badge.text.toString())
        assertEquals(View.GONE, shown[1].pin.visibility)
        assertEquals(listOf(0xFFE1306C.toInt(), 0xFFF77737.toInt()), shown[1].ring.borderColors)
    }

    @Test
    fun blankTokenLoadsNothingAndAServerErrorIsReported() {
        bar.peltedorInit = PeltedorInit(" ")
        assertEquals(0, covers().size)
        assertEquals(0, server.dataRequests.size)

        server.close()
        bar.peltedorInit = PeltedorInit("token")
        await { failures.isNotEmpty() }
        assertEquals(true, failures.last().startsWith("Peltedor data load failed"))
    }
}
