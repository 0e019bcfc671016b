package zentabex

import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import app.peltedor.cart.CartViewHolder
import app.peltedor.data.AnalyticsEvent
import app.peltedor.data.ReelsTracker
import app.interactive.InteractiveConditions
import app.peltedor.localization.LocalizationManager
import app.peltedor.model.PeltedorGroupItem
import app.peltedor.model.PeltedorItem
import app.peltedor.model.PeltedorLayerItem
import app.peltedor.model.ProductLayer
import app.peltedor.share.ShareDialog
import app.ui.PlayerOverlay
import com.fentavio.peltedor.analytics.PeltedorEvent
import com.fentavio.peltedor.data.managers.product.STRCart
import com.fentavio.peltedor.data.managers.product.STRProductItem
import com.fentavio.peltedor.zentabex.config.PeltedorZentaBexConfig
import event.EventParams
import prefs.SeenStateStore
import peltedor.layers.ZentaBexView
import ui.product.StoryBottomSheetView
import util.isRtl

/**
 * One page of the feed viewer: a group's items in a horizontal pager, under the group's header.
 * The group is staged in [tempPeltedorGroupItem] when bound and shown once the page attaches.
 * A product layer's tap opens its product sheet, whose cart and wishlist changes go to the host through the tracker.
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
    /** A layer's action on an item was tapped, with its link. */
    lateinit var onPeltedorActionClicked: (PeltedorItem, String?) -> Unit
    lateinit var onStoryLayerInteraction: (Boolean) -> Unit
    lateinit var onStoryConditionCheck: (Any?) -> Unit
    /** The group's last item ended. */
    lateinit var onGroupCompleted: () -> Unit
    var onProductsRequested: ((Any?, Any?) -> Unit)? = null
    var onWishlistUpdate: ((STRProductItem, Boolean) -> Unit)? = null
    var onPeltedorGroupStart: ((PeltedorGroupItem) -> Unit)? = null
    /** The host hears of an item's events (viewed, completed, shared) through the viewer. */
    var onEvent: ((PeltedorEvent, PeltedorGroupItem?, PeltedorItem?) -> Unit)? = null

    var peltedorGroupItems: MutableList<PeltedorGroupItem> = mutableListOf()
    var tempPeltedorGroupItem: PeltedorGroupItem? = null
    var cart: STRCart? = null

    /** Stories taken out of the group while it showed, with the positions they go back to. */
    val peltedorItems = mutableListOf<Pair<Int, PeltedorItem>>()

    /** Which of those an answer unlocks (the data manager's conditions). */
    internal var conditions: InteractiveConditions? = null

    val actionManager: ActionManager? = ActionManager()
    private var paused = false
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var pressedAt: Pair<Float, Float>? = null

    private val seenStateStore by lazy { SeenStateStore(context) }

    /** The item shown when the feed's groups changed under the page: it goes on if the page is bound again to it. */
    private var keptItem: PeltedorItem? = null

    /**
     * The shown item's time, which its seek bar shows in the page's progress area; its end ends the item, and the
     * user's seek moves it.
     */
    private val timer = StoryTimerView(LinearLayout(context), config).also {
        it.onTimeCompleted = ::onItemCompleted
        it.onStoryStarted = ::pause
        it.onStoryEnded = { paused = false }
        it.gestureDetector = ::onUserSeek
    }

    private val itemPager = ZentaBexView(context, config, localizationManager).apply {
        peltedorTracker = tracker
        onPause = { pause() }
        onResume = { resume() }
        onDismissed = { this@PeltedorZentaBexView.onDismissed() }
        onCurrentIndexChanged = { _ ->
            currentItem()?.let {
                tracker.track(AnalyticsEvent.Selected, peltedorGroupItem, it)
                onItemViewed(it)
                // The item's layer view tells its duration again if its layers are in already.
                timer.peltedorItem = it
                timer.reset()
                getLayerViewAt(peltedorCurrentIndex)?.start(it)
            }
        }
        onUserTouchEvent = ::onUserTouchEvent
        // As on a story page: the reaction's event is tracked for the current item, the layer hears it was taken, and an
        // answer that conditions read has the data checked again.
        onUserReaction = { event, layer, _, params, callback ->
            (event as? AnalyticsEvent)?.let { tracker.track(it, peltedorGroupItem, currentItem(), params as? EventParams) }
            @Suppress("UNCHECKED_CAST")
            (callback as? (Boolean) -> Unit)?.invoke(true)
            if ((layer as? PeltedorLayerItem)?.type in listOf("poll", "quiz", "image_quiz")) onStoryConditionCheck()
        }
        // A product layer opens its sheet; another layer's action is tracked and told to the host with the group, as
        // on a story page, and handed on with its link.
        onUserActionClicked = { layer, url, _ ->
            (layer as? PeltedorLayerItem)?.peltedorProductLayerItem?.let { openProductSheet(layer, it) }
                ?: currentItem()?.let {
                    tracker.track(AnalyticsEvent.ButtonActionClicked, peltedorGroupItem, it)
                    onEvent?.invoke(PeltedorEvent.StoryCTAClicked, peltedorGroupItem, it)
                    onPeltedorActionClicked(it, url as? String)
                }
        }
        onUserInteractionStarted = {
            pause()
            onStoryLayerInteraction(true)
        }
        onUserInteractionEnded = {
            resume()
            onStoryLayerInteraction(false)
        }
        onMetadataPartsReady = { }
        // The item's time runs from its layers' duration, or the item's own (else the timer's 7 s); held while paused.
        onAllLayersAdded = { duration ->
            timer.reset()
            timer.start(0, duration?.toLong() ?: currentItem()?.duration)
            if (paused) timer.timer?.cancel()
        }
        onAllLayersLoaded = { }
        onLayerLoadFail = { }
        onBufferStart = { }
        onBufferEnd = { }
        onNextClick = { }
        onSessionTimeUpdated = { }
        onCompleted = ::onItemCompleted
        onLayerLoadBegin = { }
    }

    private val header = FeedItemViewHolder(this, config).also {
        // The header's like button tracks Liked for the current item; its share button offers the item to share.
        it.headerActionListener = object : HeaderActionListener {
            override fun onLikeClicked(group: PeltedorGroupItem) {
                tracker.track(AnalyticsEvent.Liked, group, currentItem())
            }

            override fun onShareClicked(group: PeltedorGroupItem) {
                val item = currentItem()
                val dialog = ShareDialog(
                    item?.shareType, item?.type, context, config.share, config.layoutDirection, localizationManager
                )
                dialog.onShare = { shareStory() }
                dialog.show()
            }
        }
    }

    val peltedorTracker get() = tracker
    val currentStory get() = currentItem()

    /** Asks the host about a sheet's wishlist change: (event, product, onSuccess, onFail). */
    val productEventHandler get() = tracker.onWishlistEvent

    private val cartView = CartViewHolder(FrameLayout(context).also { addView(it, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.END)) }, config)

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
        addView(timer.container, 1, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
        timer.progressBarDelegate.visibility = if (config.zentaBexStyling.isProgressBarVisible) VISIBLE else GONE
    }

    private fun currentItem(): PeltedorItem? = itemPager.stories.getOrNull(itemPager.peltedorCurrentIndex ?: 0)

    /** Opens the group at its start story, or its first unseen one, or at the item that it kept. */
    fun showCurrentItem() {
        val group = peltedorGroupItem ?: return
        // Locked stories leave the group while it shows, as the story viewer's pages leave them out.
        group.stories.forEachIndexed { position, item -> if (!item.isVisible) peltedorItems.add(position to item) }
        group.stories = group.stories.filter { it.isVisible }
        itemPager.setupGroupItem(group)
        val kept = group.stories.indexOf(keptItem).takeIf { it >= 0 }.also { keptItem = null }
        itemPager.peltedorCurrentIndex = kept ?: group.startIndex ?: group.getFirstUnseenStoryIndex()
        group.activeStory = currentItem()
        // The header shows the active story's buttons, which it reads only once a story is active.
        header.strGroupItem = group
        currentItem()?.let {
            timer.peltedorItem = it
            if (kept == null) onItemViewed(it)
        }
    }

    /** [item] shows: the host hears of it, and it is seen from then on (its group's seen state is stored). */
    private fun onItemViewed(item: PeltedorItem) {
        onEvent?.invoke(PeltedorEvent.StoryViewed, peltedorGroupItem, item)
        val group = peltedorGroupItem ?: return
        item.isSeen = true
        group.updateSeenState()
        seenStateStore.save(group.toDaldeLia())
    }

    /** An answer was given: the answers are read again; the locked stories that it unlocks go back to their places. */
    private fun onStoryConditionCheck() {
        val group = peltedorGroupItem ?: return
        onStoryConditionCheck(group)
        val unlocked = peltedorItems.filter { conditions?.updateLock(it.second) == true }
        if (unlocked.isEmpty()) return
        peltedorItems.removeAll(unlocked)
        group.stories = group.stories.toMutableList().apply {
            unlocked.forEach { (position, item) -> add(minOf(position, size), item) }
        }
        val index = currentItem()?.let { group.stories.indexOf(it) }?.takeIf { it >= 0 } ?: itemPager.peltedorCurrentIndex
        itemPager.setupGroupItem(group)
        itemPager.peltedorCurrentIndex = index
        header.strGroupItem = group
    }

    fun resetStory() {
        itemPager.peltedorCurrentIndex = 0
    }

    fun startImpression() {
        peltedorGroupItem?.let { tracker.track(AnalyticsEvent.Selected, it, currentItem()) }
    }

    fun pause() {
        paused = true
        timer.timer?.cancel()
    }

    /**
     * The user let the seek bar go at [time] of the item (held while the bar was held): the item goes on from there.
     */
    private fun onUserSeek(time: Long) {
        timer.timer?.cancel()
        timer.start(time, timer.durationMs)
        // A video item's video goes to the same time.
        itemPager.getLayerViewAt(itemPager.peltedorCurrentIndex)?.children?.filterIsInstance<PlayerOverlay>()
            ?.forEach { it.player.seekTo(time) }
    }

    fun resume() {
        if (paused && timer.running) timer.start(timer.elapsed, timer.durationMs)
        paused = false
    }

    /** The item ended: the host hears of it, and the group's next item shows, or after its last the next group. */
    private fun onItemCompleted() {
        onEvent?.invoke(PeltedorEvent.StoryCompleted, peltedorGroupItem, currentItem())
        showNextItem()
    }

    private fun showNextItem() {
        val next = (itemPager.peltedorCurrentIndex ?: 0) + 1
        if (next < itemPager.stories.size) showItem(next) else onGroupCompleted()
    }

    private fun showItem(index: Int) {
        itemPager.peltedorCurrentIndex = index
        itemPager.onCurrentIndexChanged(index)
    }

    /** A touch on the item pager: one let go where it went down is a tap; a sideways move is the pager's own swipe. */
    private fun onUserTouchEvent(event: MotionEvent) {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> pressedAt = event.x to event.y
            MotionEvent.ACTION_UP -> pressedAt?.let { (x, y) ->
                if (Math.hypot((event.x - x).toDouble(), (event.y - y).toDouble()) < touchSlop) onClick(event.x)
            }
        }
    }

    /** A tap on the item's starting quarter shows the group's previous item; elsewhere the next one. */
    fun onClick(x: Float) {
        val index = itemPager.peltedorCurrentIndex ?: 0
        if (if (isRtl) x < width * 0.75f else x > width * 0.25f) showNextItem() else if (index > 0) showItem(index - 1)
    }

    /** The viewer was hidden (pauseStory): the item's time holds until it shows again. */
    override fun onDetachedFromWindow() {
        timer.timer?.cancel()
        super.onDetachedFromWindow()
    }

    /** Shown again: the item goes on with its time left, unless it is held (an open product sheet). */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (!paused && timer.running) timer.start(timer.elapsed, timer.durationMs)
    }

    fun pauseAndReset() {
        pause()
        actionManager?.reset()
    }

    fun releaseActions() {
        actionManager?.dismiss()
    }

    /** A product layer was tapped: the page holds while the layer's product sheet is open. */
    private fun openProductSheet(layer: PeltedorLayerItem, products: ProductLayer) {
        pause()
        val sheet = StoryBottomSheetView(context, config, products, tracker.wishlist)
        sheet.onAddToCart = CartUpdateHandler(1, this, layer)
        sheet.onGoToCart = CartButtonHandler(1, this, layer)
        sheet.onWishlistUpdate = ProductEventForwarder(0, this)
        sheet.onClosed = {
            removeView(sheet)
            resume()
        }
        addView(sheet, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
    }

    /** The cart button of [layer]'s sheet: the page's cart shows over the held item; its checkout button is CartButtonHandler kind 0. */
    fun showCart(layer: PeltedorLayerItem) {
        val products = layer.peltedorProductLayerItem ?: return
        pause()
        cartView.show(cart, products, CartButtonHandler(0, this, layer), ::resume)
    }

    /** Checkout leaves the feed for the host's checkout: the cart and the viewer close. */
    fun onCheckoutClicked() {
        cartView.hide()
        onClosed()
    }

    /** The current item is shared as its title, and the host hears of it. */
    private fun shareStory() {
        val item = currentItem() ?: return
        onEvent?.invoke(PeltedorEvent.StoryShared, peltedorGroupItem, item)
        context.startActivity(
            Intent.createChooser(
                Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, item.title), null
            ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }

    /**
     * The page left the feed: it takes the staged group again, and shows it from its start (the host hears of it) once
     * it is attached again; taken off for a change of the groups (its holder lost its position), it keeps its item.
     */
    fun resetAndReload() {
        keptItem = currentItem().takeIf {
            (parent as? RecyclerView)?.getChildViewHolder(this)?.bindingAdapterPosition == RecyclerView.NO_POSITION
        }
        timer.reset()
        paused = false
        peltedorGroupItem = tempPeltedorGroupItem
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
