package app.peltedor.tasks

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fentavio.peltedor.DaldeLiaListOrientation
import app.cache.FetchType
import app.cache.ReelsDataManager
import app.peltedor.bindings.ChangeObserver
import app.peltedor.cover.LayerHost
import app.peltedor.cover.ScreenObserver
import app.peltedor.data.ReelsTracker
import app.peltedor.localization.LocalizationManager
import app.peltedor.model.NudgeResponse
import app.peltedor.core.PeltedorLogger
import app.peltedor.data.AnalyticsEvent
import app.peltedor.model.PeltedorGroupItem
import app.peltedor.model.PeltedorItem
import com.fentavio.peltedor.analytics.PeltedorEvent
import app.peltedor.presenter.PeltedorDialog
import com.fentavio.peltedor.PlayMode
import app.peltedor.util.ContextInitializer
import com.fentavio.peltedor.PeltedorDataSource
import com.fentavio.peltedor.PeltedorInit
import com.fentavio.peltedor.PeltedorListener
import com.fentavio.peltedor.PeltedorProductListener
import com.fentavio.peltedor.data.managers.product.STRProductItem
import cover.StoryPlayerMarker
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import prefs.LoadCompletedEventStore
import prefs.OnScreenEventStore

/**
 * The story bar: a list of the groups' covers, with four placeholder cells until data arrives.
 * Setting [peltedorInit] (ScreenObserver kind 2) loads the local copy, then the server's data.
 */
class StoryPlayerHolder @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    var peltedorListener: PeltedorListener? = null
    var peltedorProductListener: PeltedorProductListener? = null

    var peltedorInit: PeltedorInit by ScreenObserver(PeltedorInit(""), this, context, 2)

    internal val reelsTracker by lazy {
        ReelsTracker(context, this).also { tracker ->
            tracker.onProductEvent = { event, onSuccess, onFail, cart, change ->
                when (event) {
                    PeltedorEvent.StoryProductAdded, PeltedorEvent.StoryProductUpdated, PeltedorEvent.StoryProductRemoved ->
                        peltedorProductListener?.peltedorUpdateCartEvent(this, event, cart, change, onSuccess, onFail)
                    else -> peltedorProductListener?.peltedorEvent(this, event)
                }
            }
            tracker.onWishlistEvent = { event, item, onSuccess, onFail ->
                peltedorProductListener?.peltedorUpdateWishlistEvent(this, item, event, onSuccess, onFail)
            }
        }
    }

    internal val reelsDataManager by lazy {
        ReelsDataManager(context, reelsTracker).also { manager ->
            manager.onLoadFailed = { message -> peltedorListener?.peltedorLoadFailed(this, message) }
        }
    }

    internal val localizationManager by lazy { LocalizationManager(context) }

    /** The video a cover plays; replacing it hands the player to [playbackController]. */
    internal var playerMarker: StoryPlayerMarker? by ChangeObserver(this, 14)

    private val playbackController = PlaybackController()

    internal val layerHost = LayerHost(context, this)
    private val onScreenEventStore by lazy { OnScreenEventStore(context) }
    private val loadCompletedEventStore by lazy { LoadCompletedEventStore(context) }

    init {
        ContextInitializer.init(context)
        addView(layerHost)
        layerHost.onPeltedorViewVisibilityCheck = { isShown }
    }

    /** The viewer while it shows. */
    internal var peltedorDialog: PeltedorDialog? = null

    internal fun fetchData(fetchType: FetchType) = reelsDataManager.fetch(fetchType)

    /**
     * Opens group [groupId] at story [storyId] (or its first unseen story) in the viewer, as [play]
     * says: the groups from it on, only it, or only the story. Posted to the main thread (PlayTask).
     */
    @JvmOverloads
    fun openStory(groupId: String?, storyId: String? = null, play: PlayMode = PlayMode.Default): Boolean {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            PlayTask(this, groupId, storyId, play, 0).run()
            return true
        }
        val groups = synchronized(reelsDataManager.dataHolder) { reelsDataManager.dataHolder.value?.groupItems?.map { it.copy() } }
        if (peltedorInit.peltedorId.isBlank() || groups.isNullOrEmpty()) return onShowFailed("Peltedor cannot be played due to empty data")
        if (peltedorDialog != null) return onShowFailed("Peltedor is already showing")
        val selected = groups.withIndex().firstOrNull { it.value.groupId == groupId }
            ?: return onShowFailed("Peltedor cannot be played due to invalid/inactive story group")
        val group = selected.value
        // Counted among the stories that the viewer shows: the locked ones are left out.
        val story = group.stories.filter { it.isVisible }.withIndex().firstOrNull { it.value.storyId == storyId }
        if (storyId != null && story == null) return onShowFailed("Peltedor cannot be played due to invalid/inactive story")
        group.startIndex = story?.index
        val shown = when (play) {
            PlayMode.Default -> groups
            PlayMode.StoryGroup -> listOf(group)
            PlayMode.Story -> listOf(group.also { if (story != null) { it.stories = listOf(story.value); it.startIndex = 0 } })
        }
        show(if (play == PlayMode.Default) selected.index else 0, shown, play)
        return true
    }

    /** A tap on the cover at [index]: the viewer opens there with the bar's groups. */
    internal fun onCoverClicked(index: Int) {
        val groups = layerHost.peltedorAdapter.peltedorGroupItems.filterNotNull()
        if (index in groups.indices && peltedorDialog == null) show(index, groups.map { it.copy() }, PlayMode.Default)
    }

    private fun show(index: Int, groups: List<PeltedorGroupItem>, play: PlayMode) {
        val prepared = reelsDataManager.prepareGroupItems(index, groups)
        val dialog = PeltedorDialog(
            context, peltedorInit.config, reelsTracker, localizationManager,
            ::onStoryEvent,
            reelsDataManager::updateStoryProducts,
            { product, isAdd -> reelsDataManager.wishlist(isAdd, product) }
        )
        peltedorDialog = dialog
        dialog.onStoryConditionCheck = reelsDataManager::updateStoryCondition
        dialog.conditions = reelsDataManager.conditions()
        dialog.setOnShowListener(FeedShowListener(this, prepared, play, index, 0))
        dialog.setOnDismissListener {
            peltedorDialog = null
            val seenStore = reelsDataManager.seenStateStore.value
            refreshView(true, layerHost.peltedorAdapter.peltedorGroupItems.filterNotNull().map { group ->
                group.copy().apply {
                    stories.forEach { it.isSeen = seenStore.isSeen(groupId, it.storyId) }
                    updateSeenState()
                }
            })
            reelsTracker.track(AnalyticsEvent.Dismissed, null, null)
            peltedorListener?.peltedorStoryDismissed(this)
        }
        dialog.show()
    }

    /** A story that shows is seen from then on: its group's seen state is stored, and the host hears of the event. */
    private fun onStoryEvent(event: PeltedorEvent, group: PeltedorGroupItem?, story: PeltedorItem?) {
        if (event == PeltedorEvent.StoryViewed && group != null && story != null && !story.isSeen) {
            story.isSeen = true
            group.updateSeenState()
            reelsDataManager.seenStateStore.value.save(group.toDaldeLia())
        }
        peltedorListener?.peltedorEvent(this, event, group?.toDaldeLia(), story?.toStory(), null)
    }

    private fun onShowFailed(message: String): Boolean {
        PeltedorLogger.logError(message)
        peltedorListener?.peltedorStoryShowFailed(this, message)
        return false
    }

    /** Shows [groups], or the placeholder cells while there are none. */
    internal fun refreshView(hasData: Boolean, groups: List<PeltedorGroupItem> = emptyList()) {
        val vertical = peltedorInit.config.orientation == DaldeLiaListOrientation.Vertical
        (layerHost.layoutManager as LinearLayoutManager).orientation =
            if (vertical) RecyclerView.VERTICAL else RecyclerView.HORIZONTAL
        layerHost.setPeltedorAdapterData(if (hasData) groups else List(4) { null })
    }

    /** A load of the data manager: the covers are shown and the host hears of the groups. */
    internal fun onDataLoaded(data: NudgeResponse?, fetchType: FetchType) {
        val groups = data?.groupItems ?: return
        val restyled = peltedorInit.config.peltedorStyle != data.style
        peltedorInit.config.peltedorStyle = data.style
        // The covers take the style when they are made (the placeholders before it came): a new
        // style makes them again.
        if (restyled) layerHost.adapter = layerHost.peltedorAdapter
        refreshView(groups.isNotEmpty(), groups)
        val source = if (fetchType == FetchType.PeltedorLocalData) PeltedorDataSource.Local else PeltedorDataSource.Remote
        peltedorListener?.peltedorLoaded(this, groups.map { it.toDaldeLia() }, source)
        trackLoad(fetchType, source, reelsDataManager.lastProcessTime)
        if (fetchType != FetchType.PeltedorData) return
        // The host is asked for the stories' products; the server's fallback serves those it does not give.
        reelsDataManager.productInformation().takeIf { it.isNotEmpty() }?.let {
            peltedorProductListener?.peltedorHydration(this, it)
            fetchData(FetchType.ProductFallbackUpdate)
        }
    }

    /** The host's products for the stories, shown in their product layers and sheets. */
    fun hydrateProducts(products: List<STRProductItem>) =
        reelsDataManager.fetch(FetchType.ProductDataUpdate, { reelsDataManager.hydrateProducts(products) })

    /** As the feed bar does: on screen once per token, a load's completion once per token and fetch. */
    private fun trackLoad(fetchType: FetchType, source: PeltedorDataSource, requestTime: Long) {
        val peltedorId = peltedorInit.peltedorId
        if (!onScreenEventStore.hasTracked(peltedorId)) {
            onScreenEventStore.saveTrackTime(System.currentTimeMillis(), peltedorId)
            reelsTracker.track(AnalyticsEvent.OnScreen, null)
        }
        if (!loadCompletedEventStore.hasTrackedLoad(fetchType, peltedorId)) {
            loadCompletedEventStore.saveLoadTrackTime(requestTime, fetchType, peltedorId)
            reelsTracker.track(AnalyticsEvent.LoadCompleted, buildJsonObject {
                put("d_s", source.value)
                put("r_t", fetchType.name)
                put("p_d", System.currentTimeMillis() - requestTime)
            })
        }
    }

    /** Hands the cover player to whatever plays it. */
    internal class PlaybackController {
        var player: androidx.media3.exoplayer.ExoPlayer? = null
    }

    companion object {
        internal fun playbackController(holder: StoryPlayerHolder): PlaybackController = holder.playbackController

        internal fun currentPlayer(holder: StoryPlayerHolder) = holder.playerMarker?.player
    }
}

/** The data manager's hand-over to the story bar; [kind] 0 shows each load. */
internal class DataUpdateListener(
    private val holder: StoryPlayerHolder,
    private val kind: Int
) : (NudgeResponse?, FetchType) -> Unit {
    override fun invoke(data: NudgeResponse?, fetchType: FetchType) {
        Handler(Looper.getMainLooper()).post { holder.onDataLoaded(data, fetchType) }
    }
}
