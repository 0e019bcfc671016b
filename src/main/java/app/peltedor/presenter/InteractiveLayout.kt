package app.peltedor.presenter

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.RelativeLayout
import app.peltedor.cart.CartViewHolder
import app.peltedor.center.StoryLayerContainerHolder
import app.peltedor.data.AnalyticsEvent
import app.peltedor.data.ReelsTracker
import app.peltedor.localization.LocalizationManager
import app.interactive.InteractiveConditions
import app.peltedor.model.PeltedorGroupItem
import app.peltedor.model.PeltedorItem
import app.peltedor.model.PeltedorLayerItem
import app.peltedor.model.ProductLayer
import app.peltedor.data.CartItemSerializer
import com.fentavio.peltedor.data.managers.product.STRCartItem
import kotlinx.serialization.json.JsonArrayBuilder
import ui.product.StoryBottomSheetView
import app.peltedor.seekbar.SeekBarHolder
import app.peltedor.util.hasNavigationButtons
import app.ui.StoryLayerView
import com.fentavio.peltedor.ShareType
import com.fentavio.peltedor.analytics.PeltedorEvent
import com.fentavio.peltedor.config.PeltedorConfig
import com.fentavio.peltedor.data.managers.product.STRCart
import com.fentavio.peltedor.data.managers.product.STRProductItem
import daldelia.ui.DaldeLiaView2

/**
 * A story page of the story bar's viewer: one group, its header with the progress bars, the story
 * shown in [storyContentView], and the footer and cart holders. Touches go to its action manager
 * (TouchDispatcher kind 0), which hands them to the gesture handler of the current story.
 */
class InteractiveLayout internal constructor(
    context: Context,
    val config: PeltedorConfig,
    val tracker: ReelsTracker,
    val localizationManager: LocalizationManager
) : FrameLayout(context) {
    val binding = Binding(this)
    internal val actionManager = LayoutActionManager()
    var state = PanelLifecycleState.Initiated

    /** The viewer's hooks: close it, tell the host of an event, leave the group forwards or backwards. */
    lateinit var onClosed: () -> Unit
    lateinit var onDismissed: () -> Unit
    internal lateinit var onEvent: (PeltedorEvent, PeltedorGroupItem?, PeltedorItem?) -> Unit
    lateinit var onGroupCompleted: () -> Unit
    lateinit var onPreviousGroup: () -> Unit
    var onSwipeHorizontal: () -> Unit = {}
    var onTouchUp: () -> Unit = {}
    lateinit var onComplete: () -> Any
    var onProductsRequested: ((Any?, Any?) -> Unit)? = null
    var onWishlistUpdate: ((STRProductItem, Boolean) -> Unit)? = null
    /** The viewer's data manager reads the stored answers again; [conditions] then say which stories are locked. */
    var onStoryConditionCheck: (Any?) -> Unit = {}
    internal var conditions: InteractiveConditions? = null

    internal val headerHolder by lazy { StoryPresenterLambda(this, context, 0).invoke() as DaldeLiaView2 }
    internal val headerView get() = headerHolder
    internal val storyContentView by lazy { StoryPresenterLambda(context, this).invoke() as StoryLayerView }
    internal val footerView by lazy { PresenterLambda(this, 9).invoke() as SeekBarHolder }
    internal val centerView by lazy { PresenterLambda(this, 8).invoke() as StoryLayerContainerHolder }
    internal val cartView by lazy { PresenterLambda(this, 7).invoke() as CartViewHolder }
    internal val loadingView = LoadingView(binding.loading)
    private val callbacks by lazy { PresenterLambda(this, 3).invoke() as PresenterCallbacks }

    fun callbacks(): PresenterCallbacks = callbacks

    /** The stories hidden by their conditions, by the position they had in the group. */
    internal val storyItemCache = HashMap<Int, PeltedorItem>()
    internal var peltedorGroupItems: List<PeltedorGroupItem>? = null
    var cart: STRCart? = null
    var cartItemCount: Int? = null

    internal var peltedorGroupItem: PeltedorGroupItem? by DaldeLiaChangeObserver(this, 0)
    internal var peltedorItem: PeltedorItem? by DaldeLiaChangeObserver(this, 1)
    var peltedorCurrentIndex: Int? by DaldeLiaChangeObserver(this, 2)

    init {
        setOnTouchListener(TouchDispatcher(this, 0))
        binding.stCenterViewHolder.addView(
            storyContentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
        binding.previousButton.setOnClickListener(ClickRelayListener(binding.navigation, this, 0))
        binding.nextButton.setOnClickListener(ClickRelayListener(binding.navigation, this, 1))
        actionManager.touchHandler = TouchTracker(this)
    }

    /** The story changed: the gesture handlers follow its type, the host hears that it is viewed. */
    fun onPeltedorItemChanged() {
        callbacks.peltedorItem = peltedorItem
        peltedorItem?.let { peltedorGroupItem?.activeStory = it }
        onEvent(PeltedorEvent.StoryViewed, peltedorGroupItem, peltedorItem)
    }

    /** The page became the viewer's current one. */
    fun onSelected() {
        state = PanelLifecycleState.Started
        headerHolder.headerView.resumeProgress()
        tracker.track(AnalyticsEvent.Selected, peltedorGroupItem, peltedorItem)
        onEvent(PeltedorEvent.StoryGroupOpened, peltedorGroupItem, null)
    }

    /** An answer was given: the group's hidden stories that it unlocks go back to their places. */
    fun onStoryConditionCheck() {
        val group = peltedorGroupItem ?: return
        onStoryConditionCheck(group)
        val unlocked = storyItemCache.filterValues { conditions?.updateLock(it) == true }.toSortedMap()
        if (unlocked.isEmpty()) return
        val stories = group.stories.toMutableList()
        unlocked.forEach { (position, story) ->
            storyItemCache.remove(position)
            stories.add(minOf(position, stories.size), story)
        }
        group.stories = stories
        val index = peltedorItem?.let { stories.indexOf(it) }?.takeIf { it >= 0 } ?: peltedorCurrentIndex
        headerView.peltedorGroupItem = group
        footerView.peltedorGroupItem = group
        storyContentView.setupGroupItem(group)
        peltedorCurrentIndex = index
    }

    fun onNext(isUserInitiated: Boolean) {
        val index = peltedorCurrentIndex ?: return
        if (isUserInitiated) tracker.track(AnalyticsEvent.NextSwiped, peltedorGroupItem, peltedorItem)
        if (index + 1 < (peltedorGroupItem?.stories?.size ?: 0)) {
            peltedorCurrentIndex = index + 1
        } else {
            tracker.track(AnalyticsEvent.GroupComplete, peltedorGroupItem, peltedorItem)
            onGroupCompleted()
        }
    }

    fun onPrevious() {
        val index = peltedorCurrentIndex ?: return
        tracker.track(AnalyticsEvent.PreviousSwiped, peltedorGroupItem, peltedorItem)
        if (index > 0) peltedorCurrentIndex = index - 1 else onPreviousGroup()
    }

    fun onNextClick(isUserInitiated: Any?) = onNext(isUserInitiated != false)

    fun onPreviousClick() = onPrevious()

    fun pause() {
        if (state != PanelLifecycleState.Started) return
        state = PanelLifecycleState.Paused
        headerHolder.headerView.pauseProgress()
    }

    fun resume() {
        if (state != PanelLifecycleState.Paused) return
        state = PanelLifecycleState.Started
        headerHolder.headerView.resumeProgress()
    }

    fun onPause() = pause()

    /** The story's layers are added: its progress bar runs for its [duration] in ms. */
    fun onAllLayersAdded(duration: Any?) {
        headerHolder.headerView.startProgress(
            (duration as? Number)?.toLong() ?: peltedorItem?.duration ?: DEFAULT_DURATION
        )
        if (state != PanelLifecycleState.Started) headerHolder.headerView.pauseProgress()
    }

    fun onItemCompleted() = onNext(false)

    fun onItemSessionTimeUpdated(time: Any?) = Unit

    /** A layer's action or the header's sponsored label was tapped: the host hears of it and the link opens. */
    fun onUserActionClicked(layerItem: Any?, actionUrl: Any?) {
        (layerItem as? PeltedorLayerItem)?.peltedorProductLayerItem?.let { return openProductSheet(layerItem, it) }
        tracker.track(AnalyticsEvent.ButtonActionClicked, peltedorGroupItem, peltedorItem)
        onEvent(PeltedorEvent.StoryCTAClicked, peltedorGroupItem, peltedorItem)
        (actionUrl as? String)?.let { url ->
            context.startActivity(
                Intent(Intent.ACTION_VIEW, android.net.Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }
    }

    val reelsTracker get() = tracker

    /**
     * A product layer was tapped: the story holds while the layer's product sheet is open. A wishlist
     * change that the host takes goes to the viewer's wishlist ([onWishlistUpdate]) before the sheet hears of it.
     */
    private fun openProductSheet(layer: PeltedorLayerItem, products: ProductLayer) {
        pause()
        val sheet = StoryBottomSheetView(context, config, products, tracker.wishlist)
        sheet.onAddToCart = CartItemChangeHandler(this, layer, 1)
        sheet.onGoToCart = CartActionHandler(this, layer, 1)
        sheet.onWishlistUpdate = { event, item, onSuccess, onFail ->
            tracker.onWishlistEvent?.invoke(event, item, {
                item?.let { onWishlistUpdate?.invoke(it, event == PeltedorEvent.StoryWishlistAdded) }
                onSuccess?.invoke(item)
            }, onFail)
        }
        sheet.onClosed = {
            removeView(sheet)
            resume()
        }
        addView(sheet, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, android.view.Gravity.BOTTOM))
    }

    /**
     * The cart button of [layer]'s sheet: the page's cart shows over the held story; its checkout
     * button is CartActionHandler kind 0.
     */
    internal fun openCart(layer: PeltedorLayerItem) {
        val products = layer.peltedorProductLayerItem ?: return
        pause()
        cartView.show(cart, products, CartActionHandler(this, layer, 0), ::resume)
    }

    /** Checkout leaves the stories for the host's checkout: the cart and the viewer close. */
    fun checkout() {
        cartView.hide()
        onClosed()
    }

    /** Writes a cart line into an event's "products". */
    fun addCartItemJson(json: JsonArrayBuilder, item: STRCartItem?) {
        item?.item ?: return
        CartItemSerializer(item, tracker, item.item.salesPrice ?: item.item.price, item.quantity).invoke(json)
    }

    /** Writes a product being added in [quantity] into an event's "products". */
    fun addProductJson(json: JsonArrayBuilder, product: STRProductItem, quantity: Int) =
        CartItemSerializer(
            STRCartItem(product, quantity, null, null), tracker, product.salesPrice ?: product.price, quantity
        ).invoke(json)

    /** The host took the cart change: its cart ([result]) is the page's, and the sheet hears of it. */
    internal fun onProductAdded(
        item: STRCartItem, quantity: Int, layer: PeltedorLayerItem, onSuccess: (Any?) -> Unit, result: Any?
    ) {
        (result as? STRCart)?.let { cart = it }
        onSuccess(result)
    }

    internal fun onProductAddFailed(
        item: STRCartItem, quantity: Int, layer: PeltedorLayerItem, onFail: (Any?) -> Unit, result: Any?
    ) = onFail(result)

    internal fun onCartItemUpdated(
        event: AnalyticsEvent, item: STRCartItem?, onSuccess: (Any?) -> Unit,
        quantity: Int, layer: PeltedorLayerItem, result: Any?
    ) =
        onProductAdded(item ?: STRCartItem(null, quantity, null, null), quantity, layer, onSuccess, result)

    internal fun onCartItemUpdateFailed(
        event: AnalyticsEvent, item: STRCartItem?, onFail: (Any?) -> Unit,
        quantity: Int, layer: PeltedorLayerItem, result: Any?
    ) =
        onFail(result)

    fun shareStory(shareType: ShareType) {
        val item = peltedorItem ?: return
        onEvent(PeltedorEvent.StoryShared, peltedorGroupItem, item)
        val text = item.title
        context.startActivity(
            Intent.createChooser(
                Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text), null
            ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }

    fun dismiss() = onDismissed()

    fun refresh() = storyContentView.findPageView(peltedorCurrentIndex)?.requestLayout() ?: Unit

    fun onSeek(time: Long) = Unit

    fun onUserSeek(time: Any?) = Unit

    fun onSeekStarted() = pause()

    fun onSeekEnded() = resume()

    fun onControlsVisibilityToggle() = Unit

    fun onOverlayVisibilityChange(visible: Boolean) {
        binding.stHeaderViewHolder.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    fun onSwipeDownComplete() = onClosed()

    fun onSwipeDownCancel() {
        translationY = 0f
    }

    fun onSwipeDownMove(distance: Float) {
        translationY = maxOf(distance, 0f)
    }

    fun onSwipeUp(start: Pair<Float, Float>) {
        storyContentView.getCurrentSwipeActionLayerItem()?.let { onUserActionClicked(it, swipeUrl(it)) }
    }

    private fun swipeUrl(layer: PeltedorLayerItem): String? =
        (layer.peltedorLayer as? app.peltedor.model.PeltedorSwipeActionLayer)?.actionUrl

    /** A page's parts, made in code: the story in the centre, the header above, footer and cart below. */
    class Binding(val root: FrameLayout) {
        val stCenterViewHolder = FrameLayout(root.context)
        val stHeaderViewHolder = FrameLayout(root.context)
        val stFooterViewHolder = FrameLayout(root.context)
        val stCartViewHolder = FrameLayout(root.context)
        val loading = ProgressBar(root.context).apply { visibility = View.INVISIBLE }
        val navigation = RelativeLayout(root.context)
        val previousButton = ImageButton(root.context).apply {
            setImageResource(android.R.drawable.ic_media_previous)
            contentDescription = "previous"
        }
        val nextButton = ImageButton(root.context).apply {
            setImageResource(android.R.drawable.ic_media_next)
            contentDescription = "next"
        }

        init {
            val match = ViewGroup.LayoutParams.MATCH_PARENT
            val wrap = ViewGroup.LayoutParams.WRAP_CONTENT
            root.addView(stCenterViewHolder, LayoutParams(match, match))
            root.addView(stHeaderViewHolder, LayoutParams(match, wrap, android.view.Gravity.TOP))
            root.addView(stFooterViewHolder, LayoutParams(match, wrap, android.view.Gravity.BOTTOM))
            root.addView(
                stCartViewHolder, LayoutParams(wrap, wrap, android.view.Gravity.BOTTOM or android.view.Gravity.END)
            )
            root.addView(loading, LayoutParams(wrap, wrap, android.view.Gravity.CENTER))
            navigation.addView(previousButton, RelativeLayout.LayoutParams(wrap, wrap).apply {
                addRule(RelativeLayout.ALIGN_PARENT_START)
                addRule(RelativeLayout.CENTER_VERTICAL)
            })
            navigation.addView(nextButton, RelativeLayout.LayoutParams(wrap, wrap).apply {
                addRule(RelativeLayout.ALIGN_PARENT_END)
                addRule(RelativeLayout.CENTER_VERTICAL)
            })
            navigation.visibility = if (root.context.hasNavigationButtons()) View.VISIBLE else View.GONE
            root.addView(navigation, LayoutParams(match, match))
        }
    }

    companion object {
        const val DEFAULT_DURATION = 7000L
    }
}

/** Where a story page is in its life. */
enum class PanelLifecycleState { Initiated, Started, Paused }

/** The spinner a page shows while its story loads. */
internal class LoadingView(val layout: View) {
    val handler = Handler(Looper.getMainLooper())
}

/** Hands a page's touches, with the page's size, to its touch handler. */
internal class LayoutActionManager {
    var layoutSize: Pair<Int, Int> = Pair(0, 0)
    var touchHandler: ActionListener? = null
}

/** Follows the presses on a story page: what the press is, the long-press hook, and the last tap (for double taps). */
interface ActionListener {
    var pressState: PressState?
    var onLongPress: (() -> Unit)?
    var pendingTap: Pair<Float, Float>?

    fun handleTouch(event: MotionEvent)
}

/**
 * What a press on a story page turned out to be; the swipes are told to the gesture handler
 * (CallbackAdapter kind 0).
 */
enum class PressState { Tap, LongPress, SwipeLeft, SwipeRight, SwipeUp, SwipeDown }

/**
 * Turns a page's presses into the current story's gestures: a short press is a tap at its point
 * (a second within the double-tap time a double tap), a move further than the touch slop a swipe,
 * and a press held past the long-press time (PressRunnable) holds the story until it is let go.
 */
internal class TouchTracker(private val page: InteractiveLayout) : ActionListener {
    override var pressState: PressState? = null
    override var onLongPress: (() -> Unit)? = null
    override var pendingTap: Pair<Float, Float>? = null
    private val slop = ViewConfiguration.get(page.context).scaledTouchSlop
    private val handler = Handler(Looper.getMainLooper())
    private val longPress = PressRunnable(this, 1)
    private val tapExpiry = PressRunnable(this, 0)
    private var start: Pair<Float, Float>? = null

    private fun swipe(state: PressState, from: Pair<Float, Float>, to: Pair<Float, Float>, finished: Boolean) {
        val handler = page.callbacks().gestureHandler
        CallbackAdapter(4, handler, GestureHandler::class.java, "onGesture", "onGesture(Ljava/lang/Object;)V", 0, 0)
            .invoke(state, from, to, if (finished) Float.NaN else 0f)
    }

    override fun handleTouch(event: MotionEvent) {
        // The gestures follow the current story's handler; before there is a story there is none.
        if (page.peltedorItem == null) return
        val callbacks = page.callbacks()
        callbacks.tapPosition = page.actionManager.layoutSize
        val point = Pair(event.x, event.y)
        val from = start
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                start = point
                pressState = null
                onLongPress = callbacks.eventBuilder.onLongPress
                handler.postDelayed(longPress, ViewConfiguration.getLongPressTimeout().toLong())
            }
            MotionEvent.ACTION_MOVE -> if (from != null && (pressState == null || pressState == PressState.SwipeDown)) {
                val dx = event.x - from.first
                val dy = event.y - from.second
                if (Math.hypot(dx.toDouble(), dy.toDouble()) >= slop) handler.removeCallbacks(longPress)
                if (dy > slop && dy > Math.abs(dx)) {
                    handler.removeCallbacks(longPress)
                    pressState = PressState.SwipeDown
                    swipe(PressState.SwipeDown, from, point, false)
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                handler.removeCallbacks(longPress)
                from ?: return
                start = null
                val dx = event.x - from.first
                val dy = event.y - from.second
                when {
                    pressState == PressState.LongPress -> callbacks.eventBuilder.onTouchUp?.invoke()
                    pressState == PressState.SwipeDown -> swipe(PressState.SwipeDown, from, point, true)
                    event.actionMasked == MotionEvent.ACTION_CANCEL -> Unit
                    Math.hypot(dx.toDouble(), dy.toDouble()) < slop -> {
                        pressState = PressState.Tap
                        if (pendingTap != null) {
                            callbacks.eventBuilder.onDoubleClick?.invoke(point)
                        } else {
                            callbacks.eventBuilder.onClick?.invoke(point)
                        }
                        pendingTap = point
                        handler.removeCallbacks(tapExpiry)
                        handler.postDelayed(tapExpiry, ViewConfiguration.getDoubleTapTimeout().toLong())
                    }
                    Math.abs(dx) > Math.abs(dy) ->
                        swipe(if (dx < 0) PressState.SwipeLeft else PressState.SwipeRight, from, point, true)
                    dy < 0 -> swipe(PressState.SwipeUp, from, point, true)
                    else -> swipe(PressState.SwipeDown, from, point, true)
                }
            }
        }
    }
}
