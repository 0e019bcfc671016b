/*
 * Exercises StoryPlayerHolder end to end inside a Robolectric Activity, against a local
 * StoriesServer. It covers loading, cover rendering, analytics reports, and the story viewer
 * dialog with its interactive layers. The bar is the activity's content view, and its listener
 * records loaded lists and failure messages that tests wait on, alongside server.events. After
 * load() pauses the Choreographer, frames advance only inside frames { }, so progress bars and
 * animations move only as a test drives them. Tapping a cover sets peltedorDialog, whose groupView
 * pages give access to each story's layers. Answers are checked through the shared preferences
 * they write.
 */
package app.peltedor.tasks

import android.app.Activity
import android.view.MotionEvent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fentavio.peltedor.DaldeLiaListOrientation
import android.os.Looper
import java.io.File
import java.time.Duration
import kotlin.io.path.createTempDirectory
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import android.view.View
import android.widget.TextView
import app.peltedor.cover.DaldeLiaContainer
import avatar.StoryIconBorderView
import com.fentavio.peltedor.R
import com.fentavio.peltedor.DaldeLia
import com.fentavio.peltedor.PeltedorDataSource
import com.fentavio.peltedor.PeltedorInit
import com.fentavio.peltedor.PeltedorListener
import com.fentavio.peltedor.PlayMode
import com.fentavio.peltedor.Story
import com.fentavio.peltedor.StoryComponent
import com.fentavio.peltedor.analytics.PeltedorEvent
import app.ui.MediaLayer
import app.ui.PlayerOverlay
import app.ui.ContentLayer
import app.ui.QuizLayerView
import app.layer.PollLayer
import app.ui.EmojiLayerView
import app.ui.RatingLayerView
import android.widget.SeekBar
import android.graphics.Color
import app.peltedor.presenter.InteractiveLayout
import android.widget.Button
import com.fentavio.peltedor.config.PeltedorConfig
import org.junit.After
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import storiesserver.StoriesServer
import storiesserver.all
import storiesserver.await
import storiesserver.eventually
import storiesserver.frames

@RunWith(RobolectricTestRunner::class)
class StoryPlayerHolderTest {
    private val server = StoriesServer()
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * Each load appends the groups with their data source; tests wait for a non-empty list and
     * read the last entry.
     */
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
        // Set before any test assigns peltedorInit, since assigning it starts the fetch.
        System.setProperty("peltedor.server", server.url)
        activity.setContentView(bar)
    }

    @After
    fun stop() = server.close()

    /**
     * Measures and lays out the list at 2000 by 400 so that every adapter position has a view
     * holder. It then returns each holder's daldeLiaView.
     */
    private fun covers(): List<View> {
        bar.layerHost.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY))
        bar.layerHost.layout(0, 0, 2000, 400)
        return (0 until bar.layerHost.peltedorAdapter.itemCount).map {
            (bar.layerHost.findViewHolderForAdapterPosition(it)!!.itemView as DaldeLiaContainer).daldeLiaView
        }
    }

    private fun View.title() = findViewById<TextView>(R.id.peltedorGroupTitle).text.toString()

    private fun View.ring(): StoryIconBorderView = all().filterIsInstance<StoryIconBorderView>().first()

    @Test
    fun initShowsPlaceholdersThenTheGroupsCoversAndCallsBack() {
        bar.peltedorInit = PeltedorInit("token", PeltedorConfig(userData = mapOf("name" to "Ada")))
        // Before data arrives, the bar shows four placeholder covers with blank titles.
        assertEquals(List(4) { "" }, covers().map { it.title() })

        await { loaded.isNotEmpty() }
        assertEquals(listOf("New in", "Hi Ada", "Quiz time"), loaded.last().first.map { it.title })
        // The first load comes from the server.
        assertEquals(PeltedorDataSource.Remote, loaded.last().second)
        assertEquals(listOf("New in", "Hi Ada", "Quiz time"), covers().map { it.title() })
        // Each cover takes its group's state (ring, pin, badge) once its avatar has loaded.
        await { covers().take(2).all { it.ring().borderColors.size > 2 } }
        // Once they have loaded, the first cover shows a pin and a NEW badge, and the second has
        // neither pin nor badge.
        val shown = covers()
        assertEquals(View.VISIBLE, shown[0].findViewById<View>(R.id.groupPinIconContainer).visibility)
        assertEquals(View.GONE, shown[1].findViewById<View>(R.id.groupPinIconContainer).visibility)
        assertEquals(listOf("NEW"), shown[0].findViewById<View>(R.id.peltedorBadgeContainer).all().filterIsInstance<TextView>().map { it.text.toString() }.toList())
        // The second group's ring uses three colours, with the first repeated at the end.
        assertEquals(listOf(0xFFE1306C.toInt(), 0xFFF77737.toInt(), 0xFFE1306C.toInt()), shown[1].ring().borderColors)
    }

    @Test
    fun theBarReportsItsLoadAndTheGroupsThatItShowsToTheServer() {
        bar.peltedorInit = PeltedorInit("token", PeltedorConfig(userData = mapOf("name" to "Ada")))
        await { loaded.isNotEmpty() }
        // Laying out the covers puts them on screen, which is what the BarViewed and OnScreen
        // reports below follow.
        covers()
        await { sent("BarViewed").isNotEmpty() && sent("LoadCompleted").isNotEmpty() }
        // Across all BarViewed events, the three groups are each reported once, however the ids
        // are split between events.
        assertEquals(listOf("1", "2", "3"), sent("BarViewed").flatMap { it["params"]!!.jsonObject["sg_ids"]!!.jsonArray.map { id -> id.jsonPrimitive.content } })
        assertEquals(1, sent("OnScreen").size)
        // Here the r_t param of LoadCompleted carries the name of the fetch type.
        assertEquals("PeltedorData", sent("LoadCompleted").single()["params"]!!.jsonObject["r_t"]!!.jsonPrimitive.content)
    }

    /**
     * Loads the bar; from then on frames (and so the stories' progress bars, which Robolectric would
     * otherwise run to their end whenever it idles) run only as the test moves the clock on.
     */
    private fun load(config: PeltedorConfig = PeltedorConfig(userData = mapOf("name" to "Ada"))) {
        bar.peltedorInit = PeltedorInit("token", config)
        await { loaded.isNotEmpty() }
        // Paused only after the load, so the load itself runs with normal idling.
        ShadowChoreographer.setPaused(true)
    }

    /**
     * A DOWN followed by an UP at the same point 10 ms later, which the page takes as a tap.
     */
    private fun View.tap(x: Float, y: Float) {
        dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0))
        dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0))
    }

    /**
     * A vertical drag from (500, 100) down by the given number of pixels.
     */
    private fun View.drag(down: Float) {
        dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 500f, 100f, 0))
        dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 500f, 100f + down, 0))
        dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 500f, 100f + down, 0))
    }

    @Test
    fun tappingACoverOpensItsGroupInTheViewerWhichMovesOnAndDismisses() {
        var shown = 0
        var dismissed = 0
        val events = mutableListOf<PeltedorEvent>()
        // Delegating to the current listener keeps loaded and failures recording while three
        // callbacks are overridden.
        bar.peltedorListener = object : PeltedorListener by bar.peltedorListener!! {
            override fun peltedorStoryShown(peltedorView: StoryPlayerHolder) { shown++ }
            override fun peltedorStoryDismissed(peltedorView: StoryPlayerHolder) { dismissed++ }
            override fun peltedorEvent(peltedorView: StoryPlayerHolder, event: PeltedorEvent, daldeLia: DaldeLia?, story: Story?, storyComponent: StoryComponent?) { events.add(event) }
        }
        load()
        covers()
        bar.layerHost.findViewHolderForAdapterPosition(0)!!.itemView.performClick()

        val dialog = bar.peltedorDialog!!
        fun page() = dialog.groupView.getDaldeLiaView(0)!!
        // Runs frames until the dialog is showing and the first page of group 0 holds a
        // MediaLayer.
        frames { dialog.isShowing && dialog.groupView.getDaldeLiaView(0)?.storyContentView?.findPageView(0)?.all()?.any { it is MediaLayer } == true }
        assertEquals(1, shown)
        // The dialog pages through every group, not only the one that was tapped.
        assertEquals(listOf("New in", "Hi Ada", "Quiz time"), dialog.pages.map { it.title })
        fun title() = page().findViewById<TextView>(R.id.str_group_title).text.toString()
        // str_group_title shows the current story's title; here that is the first story of the
        // first group.
        assertEquals("Blue shirt", title())
        val layers = page().storyContentView.findPageView(0)!!.all().filterIsInstance<MediaLayer>().toList()
        assertEquals(1, layers.size)
        assertEquals(true, PeltedorEvent.StoryGroupOpened in events)

        // A tap at 90% of the width moves to the next story.
        page().tap(page().width * 0.9f, page().height / 2f)
        assertEquals(1, page().peltedorCurrentIndex)
        assertEquals("Green shirt", title())

        // A 300 px drag is not enough to dismiss, and the page springs back to translationY 0. A
        // 400 px drag does dismiss.
        page().drag(300f)
        assertEquals(true, dialog.isShowing)
        assertEquals(0f, page().translationY)
        page().drag(400f)
        // Dismissal is animated, so frames run until the listener has counted it.
        frames { dismissed == 1 }
        assertEquals(false, dialog.isShowing)
        assertEquals(null, bar.peltedorDialog)
        // Only the group that was opened is marked seen.
        assertEquals(listOf(true, false, false), bar.layerHost.peltedorAdapter.peltedorGroupItems.map { it!!.seen })
        // Unpausing lets the cover redraw under normal idling, after which the seen ring becomes
        // two equal colours.
        ShadowChoreographer.setPaused(false)
        await { covers()[0].ring().borderColors == List(2) { 0xFFBDBDBD.toInt() } }
    }

    @Test
    fun aGroupWithOnlyAThumbnailIsRingedAndAVerticalBarListsDownwards() {
        bar.peltedorInit = PeltedorInit("token", PeltedorConfig(labels = setOf("sale")))
        await { loaded.isNotEmpty() }
        // With the sale label, the third cover is the Sale group, and it still gets the
        // three-colour unseen ring.
        assertEquals("Sale", covers()[2].title())
        await { covers()[2].ring().borderColors == listOf(0xFFE1306C.toInt(), 0xFFF77737.toInt(), 0xFFE1306C.toInt()) }

        // A new peltedorInit with vertical orientation changes the layout manager's orientation at
        // once, without waiting for a load.
        bar.peltedorInit = PeltedorInit("token", PeltedorConfig().apply { orientation = DaldeLiaListOrientation.Vertical })
        assertEquals(RecyclerView.VERTICAL, (bar.layerHost.layoutManager as LinearLayoutManager).orientation)
    }

    @Test
    fun tappingTheLeftQuarterOfAPageGoesBackAStory() {
        val (page, _) = openLayer<MediaLayer>(0)
        page().tap(page().width * 0.9f, page().height / 2f)
        assertEquals(1, page().peltedorCurrentIndex)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        // A tap at 10% of the width goes back to the first story.
        page().tap(page().width * 0.1f, page().height / 2f)
        assertEquals(0, page().peltedorCurrentIndex)
        assertEquals("Blue shirt", page().findViewById<TextView>(R.id.str_group_title).text.toString())
    }

    /** Opens group [group] in the viewer and waits for its first story's layer [T]; the group's page and that layer. */
    private inline fun <reified T : View> openLayer(
        group: Int = 2, config: PeltedorConfig = PeltedorConfig(userData = mapOf("name" to "Ada"))
    ): Pair<() -> InteractiveLayout, () -> T> {
        load(config)
        covers()
        bar.layerHost.findViewHolderForAdapterPosition(group)!!.itemView.performClick()
        val dialog = bar.peltedorDialog!!
        // These lambdas look the page and the layer up again on every call, so callers see the
        // views as they are after taps change the page.
        val layer = { dialog.groupView.getDaldeLiaView(group)?.storyContentView?.findPageView(0)?.all()?.filterIsInstance<T>()?.firstOrNull() }
        frames { layer() != null }
        return { dialog.groupView.getDaldeLiaView(group)!! } to { layer()!! }
    }

    @Test
    fun answeringAQuizInTheViewerUnlocksTheStoryThatTheAnswerLeadsTo() {
        val (page, quiz) = openLayer<QuizLayerView>()
        // Before any answer, only the quiz story is listed in the group.
        assertEquals(listOf("Which colour?"), page().peltedorGroupItem!!.stories.map { it.title })

        quiz().all().filterIsInstance<Button>().first { it.text == "green" }.performClick()
        // After one answer, both options are disabled.
        assertEquals(listOf(false, false), quiz().all().filterIsInstance<Button>().map { it.isEnabled }.toList())
        // The "green" answer adds the story it leads to; the group's story list grows in place.
        assertEquals(listOf("Which colour?", "Right answer"), page().peltedorGroupItem!!.stories.map { it.title })
        page().tap(page().width * 0.9f, page().height / 2f)
        assertEquals("Right answer", page().findViewById<TextView>(R.id.str_group_title).text.toString())
    }

    @Test
    fun answeringAPollInTheViewerStoresTheChoiceAndUnlocksTheStoryThatItLeadsTo() {
        val (page, poll) = openLayer<PollLayer>()
        poll().all().filterIsInstance<Button>().first { it.text == "no" }.performClick()
        // Choosing "no" stores false under p1.
        assertEquals(false, activity.getSharedPreferences("stryly-poll-results", 0).getBoolean("p1", true))
        assertEquals(listOf("Which colour?", "Tell us more"), page().peltedorGroupItem!!.stories.map { it.title })
    }

    @Test
    fun aPollAnsweredBeforeShowsThatAnswerAndTakesNoOther() {
        // A stored yes answer exists before the viewer opens.
        activity.getSharedPreferences("stryly-poll-results", 0).edit().putBoolean("p1", true).commit()
        val (_, poll) = openLayer<PollLayer>()
        val options = poll().all().filterIsInstance<Button>().toList()
        assertEquals(listOf(false, false), options.map { it.isEnabled })
        // Both options are disabled, and only the first, the stored answer, shows white text.
        assertEquals(listOf(true, false), options.map { it.currentTextColor == Color.WHITE })
    }

    @Test
    fun tappingAButtonLayerOpensItsLinkAndTellsTheHost() {
        val events = mutableListOf<PeltedorEvent>()
        bar.peltedorListener = object : PeltedorListener by bar.peltedorListener!! {
            override fun peltedorEvent(peltedorView: StoryPlayerHolder, event: PeltedorEvent, daldeLia: DaldeLia?, story: Story?, storyComponent: StoryComponent?) { events.add(event) }
        }
        val (_, button) = openLayer<Button>(0)
        button().performClick()
        assertEquals(true, PeltedorEvent.StoryCTAClicked in events)
        // The link is started as an activity on the application, so the test reads its data from
        // the next started activity.
        assertEquals("https://shop.example/p-1", shadowOf(activity.application).nextStartedActivity.dataString)
    }

    private fun sent(name: String) = server.events.filter { it["event"]!!.jsonPrimitive.content == name }

    @Test
    fun aPromoCodeIsCopiedAnImageButtonLeadsToItsLinkAndACatalogTapIsReported() {
        val (page, image) = openLayer<MediaLayer>(2, PeltedorConfig(labels = setOf("offers")))
        // Finds a TextView by its text; the test clicks that view's parent rather than the text
        // itself.
        fun text(shown: String) = page().all().filterIsInstance<TextView>().first { it.text.toString() == shown }
        (text("SAVE10").parent as View).performClick()
        val clipboard = activity.getSystemService(android.content.ClipboardManager::class.java)
        // The promo code ends up on the clipboard as its first item.
        assertEquals("SAVE10", clipboard.primaryClip!!.getItemAt(0).text.toString())
        image().performClick()
        assertEquals("https://shop.example/offers", shadowOf(activity.application).nextStartedActivity.dataString)
        (text("Catalog").parent as View).performClick()
        // The three reports reach the server asynchronously, so the test waits until each has
        // arrived.
        await { listOf("PromoCodeCopied", "ImageButtonActionClicked", "ProductCatalogClicked").all { sent(it).isNotEmpty() } }
    }

    @Test
    fun aSwipeLayerShowsItsLabelAndACountdownItsTitleAndTimeLeft() {
        val (page, _) = openLayer<MediaLayer>(2, PeltedorConfig(labels = setOf("offers")))
        val texts = page().all().filterIsInstance<TextView>().map { it.text.toString() }.toList()
        assertEquals(true, "Swipe up" in texts)
        // The countdown shows its title, a newline, then days and hh:mm:ss.
        assertEquals(true, texts.any { Regex("Sale ends in\n\\d+d \\d\\d:\\d\\d:\\d\\d").matches(it) })
    }

    @Test
    fun aCountdownLayerCountsDownEachSecondWhileItShowsAndStopsAtZero() {
        // The offers story's countdown ends six seconds on: the stand-in serves a copy of its data with that end.
        val data = createTempDirectory().toFile().also { File("stubs/storiesserver").copyRecursively(it, true) }
        // Works on a copy of the fixture directory so that editing stories.json leaves the
        // originals untouched. The edit sets the end time to now plus six seconds.
        val stories = File(data, "stories.json")
        stories.writeText(stories.readText().replace("4102444800", "${System.currentTimeMillis() / 1000 + 6}"))
        // A second server serves the copy, its URL replaces the property for this test, and use
        // closes it afterwards.
        StoriesServer(data).use { soon ->
            System.setProperty("peltedor.server", soon.url)
            val (page, _) = openLayer<MediaLayer>(2, PeltedorConfig(labels = setOf("offers")))
            fun countdown() =
                page().all().filterIsInstance<TextView>().map { it.text.toString() }.first { it.startsWith("Sale") }
            val first = countdown()
            // The main looper's clock moves on more slowly than the real one: the story stays on screen.
            eventually(step = Duration.ofMillis(5)) { countdown() != first }
            eventually(step = Duration.ofMillis(5)) { countdown() == "Sale ends in\n00:00:00" }
        }
        // Removes the temporary copy.
        data.deleteRecursively()
    }

    @Test
    fun aTextLayerShowsItsTextWithTheUsersData() {
        val (_, text) = openLayer<ContentLayer>(1)
        // The layer's first child shows the text with the user's name filled in.
        assertEquals("Hello Ada", (text().getChildAt(0) as TextView).text.toString())
    }

    @Test
    fun answeringAnImageQuizShowsItsPicturesAndUnlocksTheStoryThatTheAnswerLeadsTo() {
        val (page, quiz) = openLayer<QuizLayerView>(1)
        val options = quiz().all().filterIsInstance<Button>().toList()
        // Each image option gets its picture as the top compound drawable once that picture has
        // loaded; the click waits for all of them.
        frames { options.all { it.compoundDrawables[1] != null } }
        options[1].performClick()
        // The chosen option's index, 1, is stored under iq21.
        assertEquals(1, activity.getSharedPreferences("stryly-image-quiz-results", 0).getInt("iq21", -1))
        assertEquals(listOf("Picked for Ada", "Well spotted"), page().peltedorGroupItem!!.stories.map { it.title })
    }

    @Test
    fun reactingWithAnEmojiStoresItAndTheLayerTakesNoOther() {
        val (_, emoji) = openLayer<EmojiLayerView>(1)
        emoji().all().filterIsInstance<Button>().first { it.text == "\ud83d\ude2e" }.performClick()
        // The chosen emoji's index, 1, is stored under e21, and every option is then disabled.
        assertEquals(1, activity.getSharedPreferences("stryly-emoji-selections", 0).getInt("e21", -1))
        assertEquals(listOf(false, false, false), emoji().all().filterIsInstance<Button>().map { it.isEnabled }.toList())
    }

    @Test
    fun lettingGoOfARatingStoresItsValue() {
        val (_, rating) = openLayer<RatingLayerView>(1)
        val slider = rating().all().filterIsInstance<SeekBar>().single()
        slider.progress = 80
        // Setting progress in code does not call onStopTrackingTouch, so the test calls it
        // directly. Only then is 80 stored and the slider disabled.
        shadowOf(slider).onSeekBarChangeListener.onStopTrackingTouch(slider)
        assertEquals(80, activity.getSharedPreferences("stryly-rating-results", 0).getInt("r21", -1))
        assertEquals(false, slider.isEnabled)
    }

    @Test
    fun openStoryFromCodePlaysTheChosenStoryOrReportsWhyNot() {
        val failed = mutableListOf<String>()
        bar.peltedorListener = object : PeltedorListener by bar.peltedorListener!! {
            override fun peltedorStoryShowFailed(peltedorView: StoryPlayerHolder, errorMessage: String) { failed.add(errorMessage) }
        }
        // openStory fails before any load, for an unknown group 9, and for an unknown story 99 in
        // group 1. Each failure reaches peltedorStoryShowFailed, and the second names the group as
        // invalid or inactive.
        assertEquals(false, bar.openStory("1"))
        load()
        assertEquals(false, bar.openStory("9"))
        assertEquals(false, bar.openStory("1", "99"))
        assertEquals(3, failed.size)
        assertEquals(true, failed[1].contains("invalid/inactive story group"))

        // PlayMode.Story plays only the chosen story, so the dialog has one page holding one
        // story.
        assertEquals(true, bar.openStory("1", "12", PlayMode.Story))
        val dialog = bar.peltedorDialog!!
        frames { dialog.groupView.getDaldeLiaView(0)?.peltedorItem != null }
        assertEquals(listOf(listOf("Green shirt")), dialog.pages.map { group -> group.stories.map { it.title } })
        // With that dialog open, a call for group 2 returns false.
        assertEquals(false, bar.openStory("2"))
    }

    @Test
    fun aStoryThatFollowsALockedOneOpensFromCode() {
        // With the locked label, story 92 of group 9 comes after a story locked in this data. The
        // test expects it to open and show "For everyone".
        load(PeltedorConfig(labels = setOf("locked")))
        assertEquals(true, bar.openStory("9", "92", PlayMode.StoryGroup))
        frames { bar.peltedorDialog!!.groupView.getDaldeLiaView(0)?.peltedorItem?.title == "For everyone" }
    }

    @Test
    fun blankTokenLoadsNothingAndAServerErrorIsReported() {
        // A blank token creates no covers and sends no request.
        bar.peltedorInit = PeltedorInit(" ")
        assertEquals(0, covers().size)
        assertEquals(0, server.dataRequests.size)

        // With the server closed, the next load fails, and the failure message reaches the
        // listener.
        server.close()
        bar.peltedorInit = PeltedorInit("token")
        await { failures.isNotEmpty() }
        assertEquals(true, failures.last().startsWith("Peltedor data load failed"))
    }

    @Test
    fun aVideosControlsPauseAndUnmuteItsPlayerAndSlideAwayUntilUsed() {
        bar.peltedorInit = PeltedorInit("token", PeltedorConfig(labels = setOf("cards")))
        await { loaded.isNotEmpty() }
        // Paused before opening, so the video controls slide away only as frames are run.
        ShadowChoreographer.setPaused(true)
        bar.openStory("6", "62", PlayMode.Story)
        val page = { bar.peltedorDialog!!.groupView.getDaldeLiaView(0) }
        frames { page()?.storyContentView?.findPageView(0)?.all()?.any { it is PlayerOverlay } == true }
        val video = page()!!.all().filterIsInstance<PlayerOverlay>().single()
        // The video starts out playing, with volume 0.
        assertEquals(listOf(true, 0f), listOf(video.player.playWhenReady, video.player.volume))

        video.playButton.performClick()
        video.muteButton.performClick()
        // Each button toggles its state: play pauses the player, and mute sets the volume to 1.
        assertEquals(listOf(false, 1f), listOf(video.player.playWhenReady, video.player.volume))
        frames { video.controlsBar.visibility == View.GONE }
        // After use, the controls bar slides away to GONE, its translationY returns to 0, and the
        // overlay reports idle.
        assertEquals(listOf(0f, true), listOf(video.controlsBar.translationY, video.isIdle))
    }
}
