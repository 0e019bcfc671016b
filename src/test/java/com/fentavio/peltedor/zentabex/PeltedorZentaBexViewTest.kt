package com.fentavio.peltedor.zentabex

import android.app.Activity
import android.view.View
import app.feed.ZentaBexView
import app.zentabex.GroupCardView
import app.zentabex.GroupCardViewHolder
import com.fentavio.peltedor.PeltedorDataSource
import com.fentavio.peltedor.analytics.ZentaBexEvent
import com.fentavio.peltedor.zentabex.config.PeltedorZentaBexConfig
import com.fentavio.peltedor.zentabex.core.STRZentaBexView
import com.fentavio.peltedor.zentabex.listener.PeltedorZentaBexListener
import com.fentavio.peltedor.zentabex.listener.PeltedorZentaBexPresenterListener
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import storiesserver.StoriesServer
import storiesserver.await
import zentabex.GroupRecyclerView
import zentabex.PeltedorZentaBexView as FeedPage

@RunWith(RobolectricTestRunner::class)
class PeltedorZentaBexViewTest {
    private val server = StoriesServer()
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val loaded = mutableListOf<List<ZentaBexGroup>>()
    private val init = PeltedorZentaBexInit("token", PeltedorZentaBexConfig(userData = mapOf("name" to "Ada")))

    init {
        System.setProperty("peltedor.server", server.url)
    }

    @After
    fun stop() = server.close()

    private fun View.layOut(): View = apply {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
    }

    @Test
    fun feedBarLoadsAndShowsItsGroupsAsCards() {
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
        activity.setContentView(bar)
        bar.peltedorZentaBexInit = init
        val list = bar.reelsListRecyclerView!!
        fun titles() = (0 until list.layOut().let { list.adapter!!.itemCount }).map {
            ((list.findViewHolderForAdapterPosition(it)!!.itemView as GroupCardView).daldeLiaView as GroupCardViewHolder).title.text.toString()
        }
        assertEquals(List(4) { "" }, titles())

        await { loaded.isNotEmpty() }
        assertEquals(listOf("New in", "Hi Ada", "Quiz time"), loaded.last().map { it.title })
        assertEquals(listOf("New in", "Hi Ada", "Quiz time"), titles())
    }

    @Test
    fun feedPlayerLoadsItsGroupsIntoPages() {
        val player = ZentaBexView(activity)
        player.peltedorZentaBexListener = object : PeltedorZentaBexPresenterListener {
            override fun zentaBexLoaded(view: ZentaBexView, feedGroupList: List<ZentaBexGroup>, dataSource: PeltedorDataSource) {
                loaded.add(feedGroupList)
            }
            override fun zentaBexLoadFailed(view: ZentaBexView, errorMessage: String) = Unit
            override fun zentaBexShown(view: ZentaBexView) = Unit
            override fun zentaBexShowFailed(view: ZentaBexView, errorMessage: String) = Unit
            override fun zentaBexDismissed(view: ZentaBexView) = Unit
            override fun zentaBexActionClicked(view: ZentaBexView, feedItem: ZentaBexItem) = Unit
            override fun onHideWishlist() = Unit
            override fun zentaBexUserInteracted(view: ZentaBexView, feedGroup: ZentaBexGroup, feedItem: ZentaBexItem, feedItemComponent: ZentaBexItemComponent) = Unit
            override fun zentaBexEvent(view: ZentaBexView, event: ZentaBexEvent, feedGroup: ZentaBexGroup?, feedItem: ZentaBexItem?, feedItemComponent: ZentaBexItemComponent?) = Unit
        }
        activity.setContentView(player)
        player.peltedorZentaBexInit = init

        await { loaded.isNotEmpty() }
        assertEquals(listOf("New in", "Hi Ada", "Quiz time"), loaded.last().map { it.title })
        val pages = player.binding.container.getChildAt(0).layOut() as GroupRecyclerView
        assertEquals(listOf("New in", "Hi Ada", "Quiz time"), pages.peltedorGroupItems.map { it.title })
        assertEquals("New in", (pages.getChildAt(0) as FeedPage).peltedorGroupItem?.title)
    }
}
