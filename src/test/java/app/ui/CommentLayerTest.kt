/*
 * Tests a comment layer inside two players, under Robolectric, against a local StoriesServer.
 * openInput loads the viewer, opens the group titled Comments and taps the layer's prompt. It
 * returns lambdas that look the page and the layer up again on each call. The first two tests type
 * into the layer's input, then send or dismiss it, and check the page's lifecycle state, the
 * field's text and the events the server recorded. The third test reaches a layer through the feed
 * view, opened with the ids 7 and 71, and sends from there.
 */
package app.ui

import android.app.Activity
import android.view.View
import app.peltedor.presenter.InteractiveLayout
import app.peltedor.presenter.PanelLifecycleState
import app.peltedor.tasks.StoryPlayerHolder
import com.fentavio.peltedor.DaldeLia
import com.fentavio.peltedor.PeltedorDataSource
import com.fentavio.peltedor.PeltedorInit
import com.fentavio.peltedor.PeltedorListener
import com.fentavio.peltedor.config.PeltedorConfig
import com.fentavio.peltedor.zentabex.PeltedorZentaBexInit
import com.fentavio.peltedor.zentabex.PeltedorZentaBexView
import com.fentavio.peltedor.zentabex.VFPlayMode
import com.fentavio.peltedor.zentabex.config.PeltedorZentaBexConfig
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowChoreographer
import storiesserver.StoriesServer
import storiesserver.all
import storiesserver.await
import storiesserver.frames

@RunWith(RobolectricTestRunner::class)
class CommentLayerTest {
    /**
     * JUnit makes one instance of this class per test, so each test gets its own server, and stop
     * closes it afterwards.
     */
    private val server = StoriesServer()
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @After
    fun stop() = server.close()

    /** Opens the comments group in the viewer and taps its comment layer's prompt; its page and that layer. */
    private fun openInput(): Pair<() -> InteractiveLayout, () -> PagerView> {
        // This is set before peltedorInit is assigned below, because the load that fills loaded
        // only follows that assignment.
        System.setProperty("peltedor.server", server.url)
        var loaded = emptyList<String>()
        val bar = StoryPlayerHolder(activity).apply {
            peltedorListener = object : PeltedorListener {
                // Only the titles are kept, and a title's index is later used as an adapter
                // position in layerHost, so both must be in the same order.
                override fun peltedorLoaded(peltedorView: StoryPlayerHolder, daldeLiaList: List<DaldeLia>, dataSource: PeltedorDataSource) { loaded = daldeLiaList.map { it.title } }
                override fun peltedorLoadFailed(peltedorView: StoryPlayerHolder, errorMessage: String) = Unit
            }
        }
        activity.setContentView(bar)
        bar.peltedorInit = PeltedorInit("token", PeltedorConfig(labels = setOf("comments")))
        await { loaded.isNotEmpty() }
        // indexOf gives -1 when no group has this title, and the click below then fails on its !!.
        val group = loaded.indexOf("Comments")
        // With the choreographer paused, frames advance only while the frames waits below let
        // them, so the page's states can be observed step by step.
        ShadowChoreographer.setPaused(true)
        // An exact 2000 by 400 measure and layout lets the RecyclerView bind holders, which
        // findViewHolderForAdapterPosition needs before it can return the group's view.
        bar.layerHost.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY))
        bar.layerHost.layout(0, 0, 2000, 400)
        bar.layerHost.findViewHolderForAdapterPosition(group)!!.itemView.performClick()
        val dialog = bar.peltedorDialog!!
        // These are lambdas, not values, so a page or layer that is rebuilt after a frame is still
        // found on the next call.
        val page = { dialog.groupView.getDaldeLiaView(group)!! }
        // The layer is the first PagerView anywhere under page 0 of the group's story content, and
        // it stays null until that page is built.
        val layer = { dialog.groupView.getDaldeLiaView(group)?.storyContentView?.findPageView(0)?.all()?.filterIsInstance<PagerView>()?.firstOrNull() }
        // The page must be playing before the tap, so that the Paused check below shows the effect
        // of the tap.
        frames { layer() != null && page().state == PanelLifecycleState.Started }
        // Child 0 of the layer is the prompt that opens the input, and tapping it pauses the
        // story.
        layer()!!.getChildAt(0).performClick()
        assertEquals(PanelLifecycleState.Paused, page().state)
        // The layer is handed back to the tests only once its input is enabled.
        frames { layer()!!.input.isEnabled }
        return page to { layer()!! }
    }

    @Test
    fun sendingACommentTracksItsTextAndTheStoryGoesOn() {
        val (page, layer) = openInput()
        val input = layer().input
        // The event must carry "Love it", so the newline has to become a space and the outer
        // spaces must be trimmed.
        input.setText("  Love\nit ")
        layer().send.performClick()
        frames { page().state == PanelLifecycleState.Started }
        assertEquals("", input.text.toString())
        // The event reaches the server asynchronously, hence the wait, and single then also fails
        // if it was recorded twice.
        await { server.events.any { it["event"]!!.jsonPrimitive.content == "CommentSent" } }
        val sent = server.events.single { it["event"]!!.jsonPrimitive.content == "CommentSent" }
        assertEquals("Love it", sent["params"]!!.jsonObject["activity"]!!.jsonPrimitive.content)
        assertEquals("71", sent["params"]!!.jsonObject["s_id"]!!.jsonPrimitive.content)
    }

    @Test
    fun tappingTheHeaderClosesTheInputKeepingItsTextAndTheStoryGoesOn() {
        val (page, layer) = openInput()
        layer().input.setText("Maybe")
        // Tapping the header dismisses the input without sending: the panel becomes INVISIBLE, the
        // draft text stays and no CommentSent event is recorded.
        layer().header.performClick()
        frames { page().state == PanelLifecycleState.Started }
        assertEquals(View.INVISIBLE, layer().panel.visibility)
        assertEquals("Maybe", layer().input.text.toString())
        assertEquals(false, server.events.any { it["event"]!!.jsonPrimitive.content == "CommentSent" })
    }

    @Test
    fun aCommentSentOnAFeedPageIsTrackedAndItsInputCloses() {
        System.setProperty("peltedor.server", server.url)
        val feed = PeltedorZentaBexView(activity)
        activity.setContentView(feed)
        feed.peltedorZentaBexInit = PeltedorZentaBexInit("token", PeltedorZentaBexConfig(labels = setOf("comments")))
        // The feed is opened directly in Feed mode, so no group list is tapped first and there is
        // no choreographer pause or page-state check.
        feed.open("7", "71", VFPlayMode.Feed)
        // Here the layer is searched under the dialog's whole group list rather than under a
        // single page.
        val layer = { feed.reelsDialog?.groupRecyclerView?.all()?.filterIsInstance<PagerView>()?.firstOrNull() }
        await { layer() != null }
        layer()!!.getChildAt(0).performClick()
        frames { layer()!!.input.isEnabled }
        layer()!!.input.setText("Nice")
        layer()!!.send.performClick()
        await { server.events.any { it["event"]!!.jsonPrimitive.content == "CommentSent" } }
        // The panel hides only after the send, which is checked once the event has reached the
        // server.
        frames { layer()!!.panel.visibility == View.INVISIBLE }
    }
}
