package zentabex

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import app.peltedor.data.AnalyticsEvent
import app.peltedor.data.ReelsTracker
import app.peltedor.localization.LocalizationManager
import app.peltedor.model.PeltedorGroupItem
import app.peltedor.model.PeltedorItem
import com.fentavio.peltedor.data.managers.product.STRCart
import com.fentavio.peltedor.data.managers.product.STRProductItem
import com.fentavio.peltedor.zentabex.config.PeltedorZentaBexConfig
import peltedor.layers.ZentaBexView

/**
 * One page of the feed viewer: a group's items in a horizontal pager, under the group's header.
 * The group is staged in [tempPeltedorGroupItem] when bound and shown once the page attaches.
 */
internal class PeltedorZentaBexView(
    context: Context,
    val tracker: ReelsTracker,
    val config: PeltedorZentaBexConfig,
    val localizationManager: LocalizationManager
) : FrameLayout(context) {
    lateinit var onClosed: () -> Unit
    lateinit var onBottomSheetDrag: () -> Unit
    lateinit var onDismissed: () -> Unit
    lateinit var onPeltedorActionClicked: (PeltedorItem) -> Unit
    lateinit var onStoryLayerInteraction: (Boolean) -> Unit
    lateinit var onStoryConditionCheck: (Any?) -> Unit
    var onProductsRequested: ((Any?, Any?) -> Unit)? = null
    var onWishlistUpdate: ((STRProductItem, Boolean) -> Unit)? = null
    var onPeltedorGroupStart: ((PeltedorGroupItem) -> Unit)? = null

    var peltedorGroupItems: MutableList<PeltedorGroupItem> = mutableListOf()
    var tempPeltedorGroupItem: PeltedorGroupItem? = null
    var cart: STRCart? = null

    /** Stories taken out of the group while it showed, with the positions they go back to. */
    val peltedorItems = mutableListOf<Pair<Int, PeltedorItem>>()

    val actionManager: ActionManager? = ActionManager()
    private var paused = false

    private val itemPager = ZentaBexView(context, config, localizationManager).apply {
        peltedorTracker = tracker
        onPause = { pause() }
        onResume = { resume() }
        onDismissed = { this@PeltedorZentaBexView.onDismissed() }
        onCurrentIndexChanged = { index -> currentItem()?.let { tracker.track(AnalyticsEvent.Selected, peltedorGroupItem, it) } }
        onUserTouchEvent = { }
        onUserReaction = { _, _, _, _, _ -> }
        onUserActionClicked = { _, _, _ -> currentItem()?.let { onPeltedorActionClicked(it) } }
        onUserInteractionStarted = { onStoryLayerInteraction(true) }
        onUserInteractionEnded = { onStoryLayerInteraction(false) }
        onMetadataPartsReady = { }
        onAllLayersAdded = { }
        onAllLayersLoaded = { }
        onLayerLoadFail = { }
        onBufferStart = { }
        onBufferEnd = { }
        onNextClick = { }
        onSessionTimeUpdated = { }
        onCompleted = { }
        onLayerLoadBegin = { }
    }

    private val header = FeedItemViewHolder(this, config)

    var peltedorGroupItem: PeltedorGroupItem? = null
        set(value) {
            field = value
            itemPager.setupGroupItem(value)
            header.strGroupItem = value
            value?.let { onPeltedorGroupStart?.invoke(it) }
        }

    val currentState: ViewState
        get() = ViewState(peltedorGroupItem, itemPager.peltedorCurrentIndex, paused)

    init {
        addView(itemPager, 0, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    private fun currentItem(): PeltedorItem? = itemPager.stories.getOrNull(itemPager.peltedorCurrentIndex ?: 0)

    /** Opens the group at its start story, or its first unseen one. */
    fun showCurrentItem() {
        val group = peltedorGroupItem ?: return
        itemPager.peltedorCurrentIndex = group.startIndex ?: group.getUnseenStoryCount()
        group.activeStory = currentItem()
    }

    fun resetStory() {
        itemPager.peltedorCurrentIndex = 0
    }

    fun startImpression() {
        peltedorGroupItem?.let { tracker.track(AnalyticsEvent.Selected, it, currentItem()) }
    }

    fun pause() {
        paused = true
    }

    fun resume() {
        paused = false
    }

    fun pauseAndReset() {
        pause()
        actionManager?.reset()
    }

    fun releaseActions() {
        actionManager?.dismiss()
    }

    /** Shows the staged group again from its start. */
    fun resetAndReload() {
        peltedorGroupItem = tempPeltedorGroupItem
        showCurrentItem()
    }
}

/** What a feed page shows: its group, the item at which it is, and whether it is paused. */
internal data class ViewState(val peltedorGroupItem: PeltedorGroupItem?, val currentIndex: Int?, val isPaused: Boolean)

/** The swipe-up action sheet of a feed page; a drag of the feed resets it, leaving the page dismisses it. */
internal class ActionManager {
    fun reset() = Unit

    fun dismiss() = Unit
}

/** The feed viewer's page holder. */
internal class GroupViewHolder(val adapter: GroupAdapter, val view: PeltedorZentaBexView) : RecyclerView.ViewHolder(view)
