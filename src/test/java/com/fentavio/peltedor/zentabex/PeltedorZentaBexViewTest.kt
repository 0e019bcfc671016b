/*
 * Robolectric tests drive the feed bar (PeltedorZentaBexView) and the embedded feed player
 * (ZentaBexView) against a local StoriesServer, whose url reaches the SDK through a system
 * property. A test attaches its view to one shared activity and sets its listeners, usually also
 * any ad provider. It then assigns peltedorZentaBexInit, after which the data loads. It waits with
 * await or eventually on listener callbacks, on laid-out child views or on the analytics events
 * the server recorded. Listener objects write into fields such as loaded, failed, shown,
 * playerEvents and groupsHeard for the assertions to read. Timed behaviour is driven by idling the
 * main looper, and the server is closed after each test.
 */
package com.fentavio.peltedor.zentabex

import android.app.Activity
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import app.feed.ZentaBexView
import app.zentabex.GroupCardView
import app.zentabex.GroupCardViewHolder
import app.ui.ContentLayer
import app.ui.PlayerOverlay
import app.ui.QuizLayerView
import com.fentavio.peltedor.config.PeltedorProductConfig
import com.fentavio.peltedor.data.managers.product.STRCart
import com.fentavio.peltedor.data.managers.product.STRCartItem
import com.fentavio.peltedor.data.managers.product.STRProductInformation
import com.fentavio.peltedor.data.managers.product.STRProductItem
import com.fentavio.peltedor.zentabex.listener.PeltedorZentaBexProductListener
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import ui.product.StoryBottomSheetView
import com.fentavio.peltedor.PeltedorDataSource
import com.fentavio.peltedor.analytics.ZentaBexEvent
import com.fentavio.peltedor.zentabex.config.PeltedorZentaBexConfig
import com.fentavio.peltedor.zentabex.core.STRZentaBexView
import com.fentavio.peltedor.zentabex.listener.PeltedorZentaBexListener
import com.fentavio.peltedor.zentabex.listener.PeltedorZentaBexPresenterListener
import com.fentavio.peltedor.zentabex.listener.PeltedorZentaBexPresenterProductListener
import org.junit.After
import android.content.Intent
import android.os.Looper
import android.os.Handler
import com.fentavio.peltedor.DaldeLiaType
import com.fentavio.peltedor.ad.PeltedorAdViewListener
import com.fentavio.peltedor.ad.PeltedorAdViewProvider
import com.dortebex.app.ftdapp.R
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.time.Duration
import org.junit.Assert.assertEquals
import androidx.recyclerview.widget.RecyclerView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import storiesserver.StoriesServer
import storiesserver.all
import storiesserver.await
import storiesserver.eventually
import zentabex.GroupRecyclerView
import zentabex.PeltedorZentaBexView as FeedPage

/**
 * The Robolectric runner supplies the Android classes and the main looper whose clock
 * shadowOf(Looper.getMainLooper()).idleFor moves forward, which is how item timers are made to run
 * out without real waiting.
 */
@RunWith(RobolectricTestRunner::class)
class PeltedorZentaBexViewTest {
    /**
     * JUnit builds a new instance for each test method, so each test gets its own server; its
     * events list holds the analytics payloads the assertions filter by their "event" name.
     */
    private val server = StoriesServer()
    /**
     * The activity is taken through its lifecycle by setup(), so views set as its content are
     * attached to a window and can be measured and laid out.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * Every groups list delivered through zentaBexLoaded, by the first test's bar listener or by
     * playerListener; assertions read the last one, since a later reload appends another.
     */
    private val loaded = mutableListOf<List<ZentaBexGroup>>()
    /**
     * Default start data shared by player() and openedFeed: the expected greeting group title
     * carries the name given here in userData.
     */
    private val init = PeltedorZentaBexInit("token", PeltedorZentaBexConfig(userData = mapOf("name" to "Ada")))

    /**
     * Set in the constructor so the property is in place before any test body builds a view that
     * could load from the server.
     */
    init {
        System.setProperty("peltedor.server", server.url)
    }

    /**
     * Closes this test's server and releases it; one test also closes it partway through, to make
     * its next load fail.
     */
    @After
    fun stop() = server.close()

    /** The story's layer with products: a tap on it opens the product sheet. */
    private fun View.productLayer() = all().filterIsInstance<ContentLayer>().firstOrNull { it.peltedorLayerItem.peltedorProductLayerItem != null }

    /**
     * RecyclerView binds view holders only for positions that fit once it is measured and laid
     * out, so tests call this before findViewHolderForAdapterPosition or before searching
     * children. It returns the receiver so the calls chain.
     */
    private fun View.layOut(): View = apply {
        // EXACTLY forces a 1080 by 1920 size whatever the layout params say, which also gives
        // press a known width: a press at 0.9f lands at x = 972.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
    }

    @Test
    fun feedBarLoadsAndShowsItsGroupsAsCards() {
        // Feed bar case: the listener is set before the start data, so the first zentaBexLoaded is
        // not missed.
        val bar = PeltedorZentaBexView(activity)
        bar.peltedorZentaBexListener = object : PeltedorZentaBexListener {
            override fun zentaBexLoaded(view: STRZentaBexView, feedGroupList: List<ZentaBexGroup>, dataSource: PeltedorDataSource) {
                loaded.add(feedGroupList)
            }
            override fun zentaBexLoadFailed(view: STRZentaBexView, errorMessage: String) = Unit
            override fun zentaBexShown(view: STRZentaBexView) = Unit
            override fun zentaBexShowFailed(view: STRZentaBexView, errorMessage: String) = Unit
            override fun zentaBexDismissed(view: STRZentaBexView) = Unit
            override fun zentaBexEvent(view: STRZentaBexView, event: ZentaBexEvent, feedGroup: ZentaBexGroup?, feedItem: ZentaBexItem?, feedItemComponent: ZentaBexItemComponent?) = Unit
        }
        // The bar is put in the activity before the start data is given, so its card list can be
        // laid out as soon as the adapter has items.
        activity.setContentView(bar)
        bar.peltedorZentaBexInit = init
        val list = bar.reelsListRecyclerView!!
        // Lays the list out before reading itemCount, then reads the title of each bound card; the
        // !! fails the test if a position has no holder, meaning the card did not fit in the 1920
        // pixel height.
        fun titles() = (0 until list.layOut().let { list.adapter!!.itemCount }).map {
            ((list.findViewHolderForAdapterPosition(it)!!.itemView as GroupCardView).daldeLiaView as GroupCardViewHolder).title.text.toString()
        }
        // Before the data arrives the bar shows four cards whose titles are empty, a loading state
        // that the loaded list then replaces.
        assertEquals(List(4) { "" }, titles())

        // Waits for the listener to add a list; the titles are checked both as the host receives
        // them and as the cards show them.
        await { loaded.isNotEmpty() }
        assertEquals(listOf("New in", "Hi Ada", "Quiz time"), loaded.last().map { it.title })
        assertEquals(listOf("New in", "Hi Ada", "Quiz time"), titles())
    }

    @Test
    fun feedBarWithAMaxItemCountAboveItsGroupsShowsEachGroupOnce() {
        val bar = PeltedorZentaBexView(activity)
        activity.setContentView(bar)
        // maxItemCount is 10 but the server has three groups: the list must end with three cards,
        // with no group repeated to fill the count.
        bar.peltedorZentaBexInit = PeltedorZentaBexInit("token", PeltedorZentaBexConfig(userData = mapOf("name" to "Ada"), maxItemCount = 10))
        val list = bar.reelsListRecyclerView!!
        // Lays out again on each poll because the adapter's items change after the load, from the
        // four loading cards to the three groups.
        await { list.layOut().let { list.adapter!!.itemCount == 3 } }
        assertEquals(listOf("New in", "Hi Ada", "Quiz time"), (0 until 3).map {
            ((list.findViewHolderForAdapterPosition(it)!!.itemView as GroupCardView).daldeLiaView as GroupCardViewHolder).title.text.toString()
        })
    }

    @Test
    fun theFeedBarReportsTheGroupsThatItShowsOnce() {
        val bar = PeltedorZentaBexView(activity)
        activity.setContentView(bar)
        bar.peltedorZentaBexInit = init
        // Collects only the server's BarViewed events; each carries its group ids in
        // params.sg_ids.
        fun barViewed() = server.events.filter { it["event"]!!.jsonPrimitive.content == "BarViewed" }
        // eventually returns the list once the takeIf lets it through with three items, and the
        // layout then puts the cards on screen so the bar can report them.
        eventually { bar.reelsListRecyclerView?.takeIf { it.adapter!!.itemCount == 3 } }.layOut()
        await { barViewed().isNotEmpty() }
        // Group 1 names a product: the end of its fetch builds the bar's list again (setupView), with the same groups.
        bar.setupView()
        // The rebuilt list is laid out as well, so any second report would have its chance to
        // reach the server.
        bar.reelsListRecyclerView!!.layOut()
        // The new list has had its time to report.
        val settled = System.currentTimeMillis() + 500
        await { System.currentTimeMillis() > settled }
        // Flattens the ids of all BarViewed events: exactly "1", "2", "3" means each group was
        // reported once, even though the list was built twice.
        val reported = barViewed().flatMap { it["params"]!!.jsonObject["sg_ids"]!!.jsonArray.map { id -> id.jsonPrimitive.content } }
        assertEquals(listOf("1", "2", "3"), reported)
    }

    /** The embedded player's callbacks as a host takes them: loads, failures and shows are kept. */
    private val failed = mutableListOf<String>()
    /**
     * Counts zentaBexShown calls from playerListener and from hostListener alike; shared by the
     * player tests and the feed viewer's pause test.
     */
    private var shown = 0
    /**
     * Player events in arrival order, so a test can check which event comes first as well as
     * whether it came.
     */
    private val playerEvents = mutableListOf<ZentaBexEvent>()
    /**
     * The player's listener variant receives ZentaBexView rather than STRZentaBexView and has
     * extra callbacks; only loads, failures, shows and events are kept, the rest are no-ops.
     */
    private val playerListener = object : PeltedorZentaBexPresenterListener {
        override fun zentaBexLoaded(view: ZentaBexView, feedGroupList: List<ZentaBexGroup>, dataSource: PeltedorDataSource) {
            // Writes into the same loaded list as the feed bar test, so player tests await it in
            // the same way.
            loaded.add(feedGroupList)
        }
        override fun zentaBexLoadFailed(view: ZentaBexView, errorMessage: String) { failed.add(errorMessage) }
        override fun zentaBexShown(view: ZentaBexView) { shown++ }
        override fun zentaBexShowFailed(view: ZentaBexView, errorMessage: String) = Unit
        override fun zentaBexDismissed(view: ZentaBexView) = Unit
        override fun zentaBexActionClicked(view: ZentaBexView, feedItem: ZentaBexItem) = Unit
        override fun onHideWishlist() = Unit
        override fun zentaBexUserInteracted(view: ZentaBexView, feedGroup: ZentaBexGroup, feedItem: ZentaBexItem, feedItemComponent: ZentaBexItemComponent) = Unit
        override fun zentaBexEvent(
            view: ZentaBexView, event: ZentaBexEvent, feedGroup: ZentaBexGroup?, feedItem: ZentaBexItem?,
            feedItemComponent: ZentaBexItemComponent?
        ) {
            playerEvents.add(event)
        }
    }

    /** The embedded player in the activity, started with [init]. */
    private fun player() = ZentaBexView(activity).also { player ->
        player.peltedorZentaBexListener = playerListener
        // The player is attached before its start data is set, and the listener is already in
        // place, so callbacks from the first load reach playerListener.
        activity.setContentView(player)
        player.peltedorZentaBexInit = init
    }

    @Test
    fun feedPlayerLoadsItsGroupsIntoPages() {
        val player = player()
        await { loaded.isNotEmpty() }
        assertEquals(listOf("New in", "Hi Ada", "Quiz time"), loaded.last().map { it.title })
        // The player's container holds the group pager as its first child; laying it out creates
        // the first FeedPage child that the next assertions read.
        val pages = player.binding.container.getChildAt(0).layOut() as GroupRecyclerView
        assertEquals(listOf("New in", "Hi Ada", "Quiz time"), pages.peltedorGroupItems.map { it.title })
        // The pager's first child page is bound to the first group.
        assertEquals("New in", (pages.getChildAt(0) as FeedPage).peltedorGroupItem?.title)
    }

    @Test
    fun feedPlayerTellsItsHostOfEachItemViewed() {
        val player = player()
        await { ZentaBexEvent.ItemViewed in playerEvents }
        val pages = player.binding.container.getChildAt(0).layOut() as GroupRecyclerView
        // Baseline taken after the first view and the layout, so the check below needs the tap to
        // add exactly one ItemViewed.
        val viewed = playerEvents.count { it == ZentaBexEvent.ItemViewed }
        // A tap moves on to the next item, or after the group's last to the next group's page, laid out.
        pages.press(0.9f)
        // Laid out again so a page for the next group, if the tap moved to one, is created and
        // attached.
        pages.layOut()
        assertEquals(viewed + 1, playerEvents.count { it == ZentaBexEvent.ItemViewed })
    }

    @Test
    fun feedPlayersFirstItemShowsUntilItsTimeRunsOut() {
        // Only the listener's record matters here; the returned player is not used.
        player()
        // Group 1 names products: the end of their fallback fetch, just after the load, binds the pages again.
        eventually(step = Duration.ofMillis(100)) { ZentaBexEvent.ItemCompleted in playerEvents }
        // Exactly ItemViewed then ItemCompleted at the head of the list: the rebinding after the
        // product fetch must not report a second view before the first item completes.
        assertEquals(listOf(ZentaBexEvent.ItemViewed, ZentaBexEvent.ItemCompleted), playerEvents.take(2))
    }

    @Test
    fun feedPlayerTellsTheHostThatItShowsOrWhyItsDataFailedToLoad() {
        val player = player()
        await { shown > 0 }
        // Checked after a show, so the first load is known to have finished without a failure
        // callback.
        assertEquals(emptyList<String>(), failed)

        // With the server closed, the reload below cannot reach it.
        server.close()
        // New start data with another token and the default config starts a fresh load, which must
        // fail.
        player.peltedorZentaBexInit = PeltedorZentaBexInit("other")
        await { failed.isNotEmpty() }
        // single() also requires that one failure was reported, not several, and its message
        // starts with the load failure prefix.
        assertEquals(true, failed.single().startsWith("Peltedor data load failed"))
    }

    /** The groups named with the events that the feed bar's host hears. */
    private val groupsHeard = mutableListOf<String?>()

    /** The feed bar's listener, keeping the events the host hears and counting the dismissals. */
    private fun hostListener(events: MutableList<ZentaBexEvent>, dismissed: IntArray) = object : PeltedorZentaBexListener {
        override fun zentaBexLoaded(view: STRZentaBexView, feedGroupList: List<ZentaBexGroup>, dataSource: PeltedorDataSource) = Unit
        override fun zentaBexLoadFailed(view: STRZentaBexView, errorMessage: String) = Unit
        // Shares the shown counter with playerListener, so the feed viewer test can check that a
        // resume does not count a second show.
        override fun zentaBexShown(view: STRZentaBexView) { shown++ }
        override fun zentaBexShowFailed(view: STRZentaBexView, errorMessage: String) = Unit
        // The count is kept in a one-element IntArray that the caller holds, because a plain Int
        // parameter would be a copy the anonymous object could not update for the caller.
        override fun zentaBexDismissed(view: STRZentaBexView) { dismissed[0]++ }
        override fun zentaBexEvent(view: STRZentaBexView, event: ZentaBexEvent, feedGroup: ZentaBexGroup?, feedItem: ZentaBexItem?, feedItemComponent: ZentaBexItemComponent?) {
            events.add(event)
            // Kept in step with events, one entry for each: null when the event names no group, so
            // groupsHeard.last() matches events.last().
            groupsHeard.add(feedGroup?.id)
        }
    }

    /**
     * The feed bar in the activity, started with [init] and the host's [ads], its viewer opened at [group] (at [item] in
     * feed mode, when given).
     */
    private fun openedFeed(
        events: MutableList<ZentaBexEvent>, group: String, item: String? = null, dismissed: IntArray = IntArray(1),
        ads: PeltedorAdViewProvider? = null, init: PeltedorZentaBexInit = this.init
    ) = PeltedorZentaBexView(activity).also { bar ->
        bar.peltedorZentaBexListener = hostListener(events, dismissed)
        // The ad provider is set before the start data, so it is in place when the load starts.
        bar.peltedorZentaBexAdViewProvider = ads
        activity.setContentView(bar)
        bar.peltedorZentaBexInit = init
        // Without an item the viewer opens at the group; with one it opens at that item in
        // VFPlayMode.Feed.
        if (item == null) bar.open(group) else bar.open(group, item, VFPlayMode.Feed)
    }

    @Test
    fun feedViewerTellsTheHostWhatShowsAndComesBackAfterAPause() {
        val events = mutableListOf<ZentaBexEvent>()
        val dismissed = IntArray(1)
        // adAtOnce answers inside the request, so an ad group goes into the feed with the first
        // load.
        val bar = openedFeed(events, "1", dismissed = dismissed, ads = adAtOnce)
        await { ZentaBexEvent.ItemViewed in events }
        // The opening of the group is the first thing the host hears, before any item view.
        assertEquals(ZentaBexEvent.GroupOpened, events.first())
        // Over two of the second item's seven seconds in, its product sheet open, the viewer is paused and resumed.
        val pages = bar.reelsDialog!!.groupRecyclerView
        // A tap on the right tenth moves from the first item to the second, the one with the
        // product layer.
        pages.layOut().press(0.9f)
        val page = pages.all().filterIsInstance<FeedPage>().first()
        // Polls until the second item's progress bar reaches 300, the point the comment above
        // calls over two of its seven seconds.
        eventually(step = Duration.ofMillis(100)) { page.all().filterIsInstance<SeekBar>().single().progress >= 300 }
        await { pages.productLayer() != null }
        // Clicking the product layer opens the product sheet, which holds the item while it is
        // open.
        pages.productLayer()!!.performClick()
        // Snapshot of the events and the show count, to prove below that pausing and resuming adds
        // neither.
        val before = events.toList() to shown

        // Pausing hides the viewer's dialog without discarding it; reelsDialog stays non-null so
        // the resume can show it again.
        bar.pauseStory()
        await { bar.reelsDialog?.isShowing == false }
        bar.resumeStory()
        await { bar.reelsDialog?.isShowing == true }
        // Ten seconds on the looper clock is more than the item's time left, yet the open sheet
        // keeps it from ending, so the dialog must still be showing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        assertEquals(true, bar.reelsDialog?.isShowing)
        // The same item, held by its sheet, nothing told twice and no second ad; let go, it ends in its time left.
        assertEquals("Green shirt", page.currentStory?.title)
        assertEquals(before, events.toList() to shown)
        // Only one Ad group after the resume: the pause and resume did not add a second ad.
        assertEquals(1, pages.peltedorGroupItems.count { it.type == DaldeLiaType.Ad })
        // Closes the sheet with its first clickable ImageView, which lets the item's timer run
        // again.
        page.all().filterIsInstance<StoryBottomSheetView>().single().all().first { it is ImageView && it.hasOnClickListeners() }.performClick()
        // 5.5 s covers the time left: seven seconds less the two already played leaves under five.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5500))
        // The first event after the snapshot must be the item's completion, so nothing was
        // reported between the resume and the end.
        assertEquals(ZentaBexEvent.ItemCompleted, events[before.first.size])
        // Baseline taken after the pause and resume, so the check below covers only the dismissal
        // from closeStory.
        val paused = dismissed[0]
        bar.closeStory()
        // Closing clears reelsDialog, unlike the pause above.
        await { bar.reelsDialog == null }
        assertEquals(paused + 1, dismissed[0])
    }

    @Test
    fun aFeedItemEndsWhenItsTimeRunsOutAndTheLastGroupsEndClosesTheViewer() {
        val events = mutableListOf<ZentaBexEvent>()
        val bar = openedFeed(events, "1")
        await { ZentaBexEvent.ItemViewed in events }
        val page = bar.reelsDialog!!.groupRecyclerView.all().filterIsInstance<FeedPage>().first()
        // A paused page holds its item.
        page.pause()
        // Ten seconds on the looper clock is twice the first item's 5 s, yet a paused page must
        // report no completion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        assertEquals(false, ZentaBexEvent.ItemCompleted in events)
        page.resume()
        // The first item's 5 s run out: the host hears of it and the group's next item shows.
        eventually(step = Duration.ofMillis(100)) { ZentaBexEvent.ItemCompleted in events }
        // The completion has moved the same page on to the group's second item.
        assertEquals("Green shirt", page.currentStory?.title)
        // The next groups follow: the four items not locked, each viewed and ended once; the last one's end closes the viewer.
        eventually(step = Duration.ofMillis(500)) { bar.reelsDialog?.isShowing != true }
        // Four views and four completions: every item not locked shows and ends once, with no
        // repeat after the first completion.
        assertEquals(4 to 4, events.count { it == ZentaBexEvent.ItemViewed } to events.count { it == ZentaBexEvent.ItemCompleted })
    }

    @Test
    fun aGroupWhoseFirstStoryIsLockedStartsAtTheFirstItShows() {
        val events = mutableListOf<ZentaBexEvent>()
        // The locked label in the config means the test expects story 91 to be left out of group
        // 9.
        val locked = PeltedorZentaBexInit("token", PeltedorZentaBexConfig(labels = setOf("locked")))
        // Opens group 3, whose first story is locked, with the locked label's config.
        val bar = openedFeed(events, "3", init = locked)
        await { ZentaBexEvent.ItemViewed in events }
        // Group 3's one story not locked ends; in the next and last group, 9, story 91 is locked: 92 shows and ends.
        eventually(step = Duration.ofMillis(500)) { bar.reelsDialog?.isShowing != true }
        // Two views and two completions: one for group 3's open story and one for story 92.
        assertEquals(2 to 2, events.count { it == ZentaBexEvent.ItemViewed } to
            events.count { it == ZentaBexEvent.ItemCompleted })
    }

    @Test
    fun aLockedItemStaysOutOfTheFeedUntilTheAnswerThatUnlocksItIsGiven() {
        val events = mutableListOf<ZentaBexEvent>()
        val bar = openedFeed(events, "3")
        // Lays the pager out on each call and returns null while the dialog or its first page is
        // missing, so it can be polled.
        fun page() = bar.reelsDialog?.groupRecyclerView?.layOut()?.all()?.filterIsInstance<FeedPage>()?.firstOrNull()
        fun quiz() = page()?.all()?.filterIsInstance<QuizLayerView>()?.firstOrNull()
        // The quiz layer appears on the first page once group 3 shows its only open story.
        await { quiz() != null }
        // Before the answer, the locked story is not among the group's stories.
        assertEquals(listOf("Which colour?"), page()!!.peltedorGroupItem!!.stories.map { it.title })
        // Answers the quiz with the button whose text is "green".
        quiz()!!.all().filterIsInstance<Button>().first { it.text == "green" }.performClick()
        // Checked without waiting: the answer click itself adds the unlocked story to the group.
        assertEquals(listOf("Which colour?", "Right answer"), page()!!.peltedorGroupItem!!.stories.map { it.title })
        // The tap on the right moves to the story the answer just added.
        bar.reelsDialog!!.groupRecyclerView.press(0.9f)
        assertEquals("Right answer", page()!!.currentStory?.title)
        // The answer's data update binds the page again: the item goes on until its time runs out, viewed once.
        eventually(step = Duration.ofMillis(100)) { ZentaBexEvent.ItemCompleted in events }
        // Two views in all, one per story, even though the data update binds the page again.
        assertEquals(2, events.count { it == ZentaBexEvent.ItemViewed })
    }

    /** A finger on [this] from [from] to [to] (parts of its width) across its middle. */
    private fun View.press(from: Float, to: Float = from) = listOf(
        MotionEvent.ACTION_DOWN to from, MotionEvent.ACTION_MOVE to (from + to) / 2, MotionEvent.ACTION_UP to to
    ).forEachIndexed { i, (action, x) -> dispatchTouchEvent(MotionEvent.obtain(0, i * 30L, action, x * width, height / 2f, 0)) }

    @Test
    fun aTapOnEitherSideOrASwipeMovesBetweenTheGroupsItemsAndASwipeThatCannotMoveLetsTheItemGoOn() {
        val events = mutableListOf<ZentaBexEvent>()
        val bar = openedFeed(events, "1")
        await { ZentaBexEvent.ItemViewed in events }
        // Laid out once, so the taps and swipes below land on a measured 1080 pixel width.
        val pages = bar.reelsDialog!!.groupRecyclerView.layOut()
        val page = pages.all().filterIsInstance<FeedPage>().first()
        // Tap on the right side: the next item, counted as a second view.
        pages.press(0.9f)
        assertEquals("Green shirt" to 2, page.currentStory?.title to events.count { it == ZentaBexEvent.ItemViewed })
        // Tap on the left side: back to the first item.
        pages.press(0.1f)
        assertEquals("Blue shirt", page.currentStory?.title)
        // The swipe settles on the next item within a second, well before the first one's time runs out.
        pages.press(0.9f, 0.1f)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // Four views: the first show plus one for each of the three moves (tap forward, tap back,
        // swipe forward).
        assertEquals("Green shirt" to 4, page.currentStory?.title to events.count { it == ZentaBexEvent.ItemViewed })
        // A swipe on past the group's last item, or back on the next group's first, can't move: each item goes on and
        // ends in its time.
        pages.press(0.9f, 0.1f)
        eventually(step = Duration.ofMillis(100)) { ZentaBexEvent.ItemCompleted in events }
        // A left-to-right swipe on the next group's first item cannot go back either; it too must
        // end in its own time.
        pages.layOut().press(0.1f, 0.9f)
        // The second completion shows the item kept playing after the swipe that could not move.
        eventually(step = Duration.ofMillis(100)) { events.count { it == ZentaBexEvent.ItemCompleted } == 2 }
    }

    @Test
    fun theFeedsButtonLayerOpensItsLinkAndTheHostHearsItsGroup() {
        val events = mutableListOf<ZentaBexEvent>()
        // Opens group 1 at item 11 in feed mode, where the button layer is.
        val bar = openedFeed(events, "1", "11")
        // eventually returns the button itself once the pager shows it, for the click below.
        val button = eventually {
            bar.reelsDialog?.groupRecyclerView?.all()?.firstOrNull { it is Button && it.text == "Shop now" }
        }
        button.performClick()
        // The started activity's data is the layer's link, so the click opened it as a view intent
        // rather than only reporting it.
        assertEquals("https://shop.example/p-1", shadowOf(activity.application).nextStartedActivity.dataString)
        // The host hears ItemCTAClicked as the last event, and the group it names is group 1.
        assertEquals(ZentaBexEvent.ItemCTAClicked to "1", events.last() to groupsHeard.last())
        // The server also receives the button click as an analytics event.
        await { server.events.any { it["event"]!!.jsonPrimitive.content == "ButtonActionClicked" } }
    }

    @Test
    fun aSeekOnAVideoItemMovesItsVideo() {
        val events = mutableListOf<ZentaBexEvent>()
        // The cards label gives a config under which group 6 holds the video item 62.
        val cards = PeltedorZentaBexInit("token", PeltedorZentaBexConfig(labels = setOf("cards")))
        val bar = openedFeed(events, "6", "62", init = cards)
        // Lays the pager out on each call, since the video page may only be attached after the
        // load.
        val pages = { bar.reelsDialog?.groupRecyclerView?.layOut() }
        val video = eventually { pages()?.all()?.filterIsInstance<PlayerOverlay>()?.firstOrNull() }
        val seekBar = pages()!!.all().filterIsInstance<SeekBar>().single()
        // Waits until the video has played, so the seek moves a running player.
        eventually(step = Duration.ofMillis(100)) { seekBar.progress > 0 }
        // A press at the middle of the seek bar.
        seekBar.press(0.5f)
        // Scales the bar's position to an 8000 ms span: progress 500 of a max of 1000 gives 4000
        // ms.
        val time = seekBar.progress * 8000L / seekBar.max
        // The seek must land past 3 s and the player must be within 300 ms of that time.
        assertEquals(true, time > 3000 && Math.abs(video.player.currentPosition - time) < 300)
    }

    @Test
    fun theFeedsProgressBarShowsTheItemsTimeAndASeekMovesTheItem() {
        val events = mutableListOf<ZentaBexEvent>()
        val bar = openedFeed(events, "1")
        await { ZentaBexEvent.ItemViewed in events }
        val seekBar = bar.reelsDialog!!.groupRecyclerView.layOut().all().filterIsInstance<SeekBar>().single()
        // The bar must actually be visible with a size, not just present in the view tree.
        assertEquals(true, seekBar.isShown && seekBar.width > 0 && seekBar.height > 0)
        // Waits for the timer to start, so the seek moves a running item.
        eventually(step = Duration.ofMillis(100)) { seekBar.progress > 0 }
        // A tap at nine tenths of the bar: the first item goes on near its 5 s end, and ends well before its own time.
        seekBar.press(0.9f)
        // 1.5 s is enough only if the seek took the item near its end, well short of its full 5 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        assertEquals(true, ZentaBexEvent.ItemCompleted in events)
    }

    @Test
    fun theItemsSeenInTheFeedAreStoredAndTheBarShowsTheirGroupSeen() {
        val events = mutableListOf<ZentaBexEvent>()
        val bar = openedFeed(events, "1")
        await { ZentaBexEvent.ItemViewed in events }
        // A tap on the right moves to the second item, so both of group 1's items have been seen.
        bar.reelsDialog!!.groupRecyclerView.layOut().press(0.9f)
        bar.closeStory()
        await { bar.reelsDialog == null }
        // Stored keys are group and item ids joined with a dash; the exact set means only the two
        // viewed items were stored.
        assertEquals(setOf("1-11", "1-12"), activity.getSharedPreferences("stryly-seen-state", 0).all.keys)
        val covers = bar.reelsListRecyclerView!!
        // After the viewer closes, the first card is drawn at alpha 0.6 once its group counts as
        // seen.
        await { (covers.layOut().let { covers.findViewHolderForAdapterPosition(0)?.itemView as? GroupCardView })?.daldeLiaView?.alpha == 0.6f }
    }

    @Test
    fun aFeedItemsLikeIsTrackedAndItsShareTellsTheHostAndOffersTheItem() {
        val events = mutableListOf<ZentaBexEvent>()
        // Opens group 1 at item 11 in feed mode.
        val bar = openedFeed(events, "1", "11")
        // Waits for the share button to be visible, which means the page's controls are bound.
        await { bar.reelsDialog?.groupRecyclerView?.all()?.any { it.id == R.id.str_feed_share_button && it.isShown } == true }
        val page = bar.reelsDialog!!.groupRecyclerView
        page.all().first { it.id == R.id.str_feed_like_button }.performClick()
        // A like is only sent to the server as an analytics event; the host listener is not
        // checked for it.
        await { server.events.any { it["event"]!!.jsonPrimitive.content == "Liked" } }

        page.all().first { it.id == R.id.str_feed_share_button }.performClick()
        // The share opens an alert dialog; choosing its first entry sends the share.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
        // The host hears ItemShared as the last event.
        assertEquals(ZentaBexEvent.ItemShared, events.last())
        val chooser = shadowOf(activity.application).nextStartedActivity
        // The started intent is a chooser that wraps the share intent in EXTRA_INTENT; the shared
        // text is the item's title.
        assertEquals("Blue shirt", chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))
    }

    /** The host's ad SDK: its one ad view comes back a moment after the request. */
    private val ad = TextView(activity).apply { text = "An ad" }
    /**
     * Counts ad requests, so a test can check one request per load.
     */
    private var adRequests = 0
    private val adProvider = object : PeltedorAdViewProvider {
        override fun onRequest(listener: PeltedorAdViewListener) {
            // post delivers the ad on a later pass of the main looper, not inside the request,
            // unlike adAtOnce.
            adRequests++
            Handler(Looper.getMainLooper()).post { listener.onLoad(ad) }
        }
    }

    /** An ad SDK that gives its ad at once. */
    private val adAtOnce = object : PeltedorAdViewProvider {
        // The ad arrives inside the request call, before onRequest returns.
        override fun onRequest(listener: PeltedorAdViewListener) = listener.onLoad(ad)
    }

    /** The host's ad comes into the [pages] as the group after the first, and shows once its page is selected. */
    private fun adShowsSecondIn(pages: () -> GroupRecyclerView?) {
        // Waits for the ad group to take index 1 in the pager's group list.
        await { pages()?.peltedorGroupItems?.getOrNull(1)?.type == DaldeLiaType.Ad }
        adIsSecondIn(pages()!!)
        // Selecting the ad group's index puts its page on screen, which the next wait needs.
        pages()!!.selectedPeltedorGroupIndex = 1
        // Laid out on each poll; the wait ends once the ad view is attached to a window, which
        // shows it was placed in a page.
        await { pages()!!.layOut(); ad.isAttachedToWindow }
    }

    /**
     * The ad group has an empty title and sits between the first group and the others.
     */
    private fun adIsSecondIn(pages: GroupRecyclerView) =
        assertEquals(listOf("New in", "", "Hi Ada", "Quiz time"), pages.peltedorGroupItems.map { it.title })

    @Test
    fun theHostsAdGivenAtOnceShowsInTheFeedAfterTheOpenedGroup() {
        val bar = PeltedorZentaBexView(activity)
        // The ad provider is set before the start data, so it is in place when the load starts.
        bar.peltedorZentaBexAdViewProvider = adAtOnce
        activity.setContentView(bar)
        bar.peltedorZentaBexInit = init
        // Opens the viewer at group 1 directly, with no item and so not in feed mode.
        bar.open("1")
        adShowsSecondIn { bar.reelsDialog?.groupRecyclerView }
        // The dialog is still showing with the ad group in the pager.
        assertEquals(true, bar.reelsDialog!!.isShowing)
    }

    @Test
    fun theHostsAdShowsInTheFeedPlayerAfterItsFirstGroup() {
        // Asked for once the data has come, on the main thread.
        val player = player().also { it.peltedorZentaBexAdViewProvider = adProvider }
        // The safe cast returns null until the pager is the container's first child, so the lambda
        // can be polled.
        val pages = { player.binding.container.getChildAt(0) as? GroupRecyclerView }
        adShowsSecondIn(pages)
        // The host's products and a new load: asked once a load, the player still shows one ad after its first group.
        player.hydrateProducts(arrayListOf(STRProductItem("p-1", "g-1", "Host shirt", "https://shop.example/p-1", price = 9f, currency = "EUR", variants = emptyList())))
        // Assigning the same start data again starts a second load and a second ad request.
        player.peltedorZentaBexInit = init
        // Two requests, one per load, and still one Ad group: the reload did not add a second ad.
        await { adRequests == 2 && pages()!!.peltedorGroupItems.count { it.type == DaldeLiaType.Ad } == 1 }
        // One more second on the looper clock lets any late work settle before the group order is
        // checked again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        adIsSecondIn(pages()!!)
        assertEquals(2, adRequests)
    }

    @Test
    fun feedPlayerHandsItsProductSheetsCartChangeToTheHost() {
        val changes = mutableListOf<Pair<ZentaBexEvent, STRCartItem?>>()
        val player = ZentaBexView(activity)
        // The player's product listener; only cart changes are kept.
        player.peltedorZentaBexProductListener = object : PeltedorZentaBexPresenterProductListener {
            override fun zentaBexHydration(view: ZentaBexView, products: List<STRProductInformation>) = Unit
            override fun zentaBexUpdateWishlistEvent(view: ZentaBexView, item: STRProductItem?, event: ZentaBexEvent, onSuccess: ((Any?) -> Unit)?, onFail: ((Any?) -> Unit)?) = Unit
            override fun zentaBexUpdateCartEvent(view: ZentaBexView, event: ZentaBexEvent, cart: STRCart?, change: STRCartItem?, onSuccess: ((STRCart?) -> Unit)?, onFail: ((STRCart?) -> Unit)?) {
                changes.add(event to change)
            }
            override fun zentaBexEvent(view: ZentaBexView, event: ZentaBexEvent) = Unit
        }
        activity.setContentView(player)
        player.peltedorZentaBexInit = init
        // Polls until a FeedPage exists in the laid-out pager, so the item pager inside it can be
        // found.
        await { player.binding.container.getChildAt(0)?.layOut()?.all()?.any { it is FeedPage } == true }
        // The product layer is on the group's second story: the item pager settles on it as after a fling.
        player.all().filterIsInstance<peltedor.layers.ZentaBexView>().first().apply {
            // scrollToPosition jumps without scroll callbacks, so the two state changes below are
            // called by hand, as after a fling that settles.
            scrollToPosition(1)
            layOut()
            onScrollStateChanged(RecyclerView.SCROLL_STATE_SETTLING)
            onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE)
        }
        // Waits for the product layer on the now-current second story.
        await { player.binding.container.getChildAt(0)?.layOut()?.productLayer() != null }
        player.productLayer()!!.performClick()
        // Buy now in the opened sheet adds the product to the cart.
        player.all().filterIsInstance<StoryBottomSheetView>().single().productView.buyNowButton.performClick()
        // single() requires one cart change: ProductAdded for product p-1.
        assertEquals(ZentaBexEvent.ProductAdded to "p-1", changes.single().let { it.first to it.second!!.item!!.productId })
    }

    @Test
    fun feedPlayerAsksTheHostForItsProductsAndItsPagesShowTheOnesItGives() {
        val player = ZentaBexView(activity)
        player.peltedorZentaBexProductListener = object : PeltedorZentaBexPresenterProductListener {
            // Answers the hydration request at once by giving the host's version of p-1.
            override fun zentaBexHydration(view: ZentaBexView, products: List<STRProductInformation>) = view.hydrateProducts(
                arrayListOf(STRProductItem("p-1", "g-1", "Host shirt", "https://shop.example/p-1", price = 9f, currency = "EUR", variants = emptyList()))
            )
            override fun zentaBexUpdateWishlistEvent(view: ZentaBexView, item: STRProductItem?, event: ZentaBexEvent, onSuccess: ((Any?) -> Unit)?, onFail: ((Any?) -> Unit)?) = Unit
            override fun zentaBexUpdateCartEvent(view: ZentaBexView, event: ZentaBexEvent, cart: STRCart?, change: STRCartItem?, onSuccess: ((STRCart?) -> Unit)?, onFail: ((STRCart?) -> Unit)?) = Unit
            override fun zentaBexEvent(view: ZentaBexView, event: ZentaBexEvent) = Unit
        }
        activity.setContentView(player)
        player.peltedorZentaBexInit = init
        // The products of the pages' product layers.
        fun shown() = (player.binding.container.getChildAt(0) as? GroupRecyclerView)?.peltedorGroupItems.orEmpty()
            .flatMap { it.stories }.flatMap { it.getResponse()?.layers.orEmpty() }
            .flatMap { it?.peltedorProductLayerItem?.items?.keys.orEmpty() }.map { it.title }
        // p-1 is the host's now; p-2, which the host left out, keeps the story's own.
        await { shown() == listOf("Host shirt", "Shirt") }
    }

    @Test
    fun aFeedProductLayerAddsToTheHostsCartAndItsCartAndCheckoutButtonsReachTheHost() {
        // The onSuccess callback is kept so the test can answer as the host.
        val changes = mutableListOf<Triple<ZentaBexEvent, STRCartItem?, ((STRCart?) -> Unit)?>>()
        val productEvents = mutableListOf<ZentaBexEvent>()
        val bar = PeltedorZentaBexView(activity)
        // Feed bar product listener: cart changes and product events are recorded.
        bar.peltedorZentaBexProductListener = object : PeltedorZentaBexProductListener {
            override fun zentaBexHydration(view: STRZentaBexView, products: List<STRProductInformation>) = Unit
            override fun zentaBexUpdateWishlistEvent(view: STRZentaBexView, item: STRProductItem?, event: ZentaBexEvent, onSuccess: ((Any?) -> Unit)?, onFail: ((Any?) -> Unit)?) = Unit
            override fun zentaBexUpdateCartEvent(view: STRZentaBexView, event: ZentaBexEvent, cart: STRCart?, change: STRCartItem?, onSuccess: ((STRCart?) -> Unit)?, onFail: ((STRCart?) -> Unit)?) {
                changes.add(Triple(event, change, onSuccess))
            }
            override fun zentaBexEvent(view: STRZentaBexView, event: ZentaBexEvent) {
                productEvents.add(event)
            }
        }
        activity.setContentView(bar)
        // The cart is enabled in the product config, so the sheet can offer its cart and checkout
        // buttons.
        bar.peltedorZentaBexInit = PeltedorZentaBexInit("token", PeltedorZentaBexConfig(product = PeltedorProductConfig(isCartEnabled = true)))
        // Opens group 1 at item 12, which carries the product layer.
        bar.open("1", "12", VFPlayMode.Feed)
        await { bar.reelsDialog?.groupRecyclerView?.productLayer() != null }
        val page = bar.reelsDialog!!.groupRecyclerView.all().filterIsInstance<FeedPage>().first()
        page.productLayer()!!.performClick()
        val sheet = page.all().filterIsInstance<StoryBottomSheetView>().single()
        sheet.productView.buyNowButton.performClick()

        // single() requires one cart change from the buy click.
        val (event, change, onSuccess) = changes.single()
        assertEquals(ZentaBexEvent.ProductAdded, event)
        // The change is one unit of p-1.
        assertEquals("p-1" to 1, change!!.item!!.productId to change.quantity)
        val cart = STRCart(listOf(change), 20f, null, "EUR")
        // Answering as the host with a cart that holds the change.
        onSuccess!!.invoke(cart)
        // The go-to-cart button only becomes visible after the host's answer.
        await { sheet.goToCartButton.visibility == View.VISIBLE }
        // The page keeps the cart the host returned.
        assertEquals(cart, page.cart)
        await { server.events.any { it["event"]!!.jsonPrimitive.content == "ProductAdded" } }
        // The first ProductAdded event on the server; its params hold one product.
        val added = server.events.first { it["event"]!!.jsonPrimitive.content == "ProductAdded" }["params"]!!.jsonObject["products"]!!.jsonArray.single().jsonObject
        // Product id and quantity are sent as the strings "p-1" and "1".
        assertEquals(listOf("p-1", "1"), listOf("p_id", "quantity").map { added[it]!!.jsonPrimitive.content })

        sheet.goToCartButton.performClick()
        // Opening the cart shows exactly one "Go to Checkout" text.
        val checkout = page.all().filterIsInstance<TextView>().single { it.text.toString() == "Go to Checkout" }
        // The cart lists the product by name with its quantity.
        assertEquals(true, page.all().filterIsInstance<TextView>().any { it.text.toString() == "Shirt x 1" })
        checkout.performClick()
        // Exactly these two product events, in this order: cart button first, then checkout.
        assertEquals(listOf(ZentaBexEvent.CartButtonClicked, ZentaBexEvent.CheckoutButtonClicked), productEvents)
        // Checkout closes the viewer.
        await { bar.reelsDialog?.isShowing != true }
        await { server.events.any { it["event"]!!.jsonPrimitive.content == "CheckoutButtonClicked" } }
    }

    @Test
    fun theFeedAsksTheHostForItsProductsAndItsSheetShowsTheOnesItGives() {
        val asked = mutableListOf<List<STRProductInformation>>()
        val added = mutableListOf<STRProductItem?>()
        val bar = PeltedorZentaBexView(activity)
        bar.peltedorZentaBexProductListener = object : PeltedorZentaBexProductListener {
            // Records the request but gives no products back, so the test can give them later.
            override fun zentaBexHydration(view: STRZentaBexView, products: List<STRProductInformation>) { asked.add(products) }
            override fun zentaBexUpdateWishlistEvent(view: STRZentaBexView, item: STRProductItem?, event: ZentaBexEvent, onSuccess: ((Any?) -> Unit)?, onFail: ((Any?) -> Unit)?) = Unit
            override fun zentaBexUpdateCartEvent(view: STRZentaBexView, event: ZentaBexEvent, cart: STRCart?, change: STRCartItem?, onSuccess: ((STRCart?) -> Unit)?, onFail: ((STRCart?) -> Unit)?) {
                added.add(change?.item)
            }
            override fun zentaBexEvent(view: STRZentaBexView, event: ZentaBexEvent) = Unit
        }
        activity.setContentView(bar)
        bar.peltedorZentaBexInit = init
        await { asked.isNotEmpty() }
        // Exactly one request, for the one product the stories name.
        assertEquals(listOf(STRProductInformation("p-1", "g-1")), asked.single())
        // The host's data is given after the request and before the viewer opens.
        bar.hydrateProducts(listOf(STRProductItem("p-1", "g-1", "Host shirt", "https://shop.example/p-1", price = 9f, currency = "EUR", variants = emptyList())))
        bar.open("1", "12", VFPlayMode.Feed)
        await { bar.reelsDialog?.groupRecyclerView?.productLayer() != null }
        val page = bar.reelsDialog!!.groupRecyclerView.all().filterIsInstance<FeedPage>().first()
        page.productLayer()!!.performClick()
        page.all().filterIsInstance<StoryBottomSheetView>().single().productView.buyNowButton.performClick()
        // The added item carries the host's title and price, not the story's own.
        assertEquals("Host shirt" to 9f, added.single()!!.let { it.title to it.price })
    }

    @Test
    fun aFeedSheetShowsTheHydratedWishlistAndItsButtonRemovesTheProductOnceTheHostTakesIt() {
        val changes = mutableListOf<Triple<ZentaBexEvent, STRProductItem?, ((Any?) -> Unit)?>>()
        val bar = PeltedorZentaBexView(activity)
        bar.peltedorZentaBexProductListener = object : PeltedorZentaBexProductListener {
            override fun zentaBexHydration(view: STRZentaBexView, products: List<STRProductInformation>) = Unit
            // The onSuccess callback is kept so the test can confirm the removal as the host.
            override fun zentaBexUpdateWishlistEvent(view: STRZentaBexView, item: STRProductItem?, event: ZentaBexEvent, onSuccess: ((Any?) -> Unit)?, onFail: ((Any?) -> Unit)?) {
                changes.add(Triple(event, item, onSuccess))
            }
            override fun zentaBexUpdateCartEvent(view: STRZentaBexView, event: ZentaBexEvent, cart: STRCart?, change: STRCartItem?, onSuccess: ((STRCart?) -> Unit)?, onFail: ((STRCart?) -> Unit)?) = Unit
            override fun zentaBexEvent(view: STRZentaBexView, event: ZentaBexEvent) = Unit
        }
        activity.setContentView(bar)
        bar.peltedorZentaBexInit = init
        // The hydrated wishlist holds p-1 before the viewer opens.
        bar.hydrateWishlist(listOf(STRProductItem("p-1", "g-1", "Shirt", "https://shop.example/p-1", price = 20f, currency = "EUR", variants = emptyList())))
        bar.open("1", "12", VFPlayMode.Feed)
        await { bar.reelsDialog?.groupRecyclerView?.productLayer() != null }
        val page = bar.reelsDialog!!.groupRecyclerView.all().filterIsInstance<FeedPage>().first()
        page.productLayer()!!.performClick()
        val button = page.all().filterIsInstance<StoryBottomSheetView>().single().productView.wishlistButton
        // The wishlist button starts selected because p-1 is in the hydrated wishlist.
        assertEquals(true, button.isSelected)
        button.performClick()

        // single() requires one wishlist change from the click.
        val (event, item, onSuccess) = changes.single()
        // The click asks to remove p-1 rather than add it.
        assertEquals(ZentaBexEvent.WishlistRemoved to "p-1", event to item!!.productId)
        // The host confirms the removal with a null result.
        onSuccess!!.invoke(null)
        // The button is deselected only after the host's confirmation.
        await { !button.isSelected }
        // The product manager's wishlist is empty after the confirmed removal.
        assertEquals(emptyList<STRProductItem>(), bar.reelsDataManager.productManager().wishlist.get())
    }
}
