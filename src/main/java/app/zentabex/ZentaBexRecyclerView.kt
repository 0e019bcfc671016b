package app.zentabex

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.fentavio.peltedor.R
import com.fentavio.peltedor.DaldeLiaListOrientation
import com.fentavio.peltedor.zentabex.config.PeltedorZentaBexConfig
import com.fentavio.peltedor.zentabex.reelslist.ReelsListGridLayoutManager
import app.peltedor.data.SeenProductsTracker
import app.peltedor.data.ReelsTracker as PeltedorTracker
import app.peltedor.localization.LocalizationManager
import app.peltedor.model.PeltedorGroupItem
import app.peltedor.daldelia.DaldeLiaLayoutListener
import app.peltedor.daldelia.DaldeLiaScrollListener
import app.peltedor.daldelia.DaldeLiaVideoPlayer
import util.isRtl

/**
 * Configures a RecyclerView of group cards laid out horizontally or vertically per settings,
 * owning the adapter, a lazily built impression tracker and a video player. The init block sets
 * layout params, layout manager, padding and listeners, and the adapter reads config, settings and
 * callbacks back from this view. Data enters through setPeltedorAdapterData, which defers while
 * layout is computing. Visibility queries walk attached children, map them to adapter positions
 * and return matching items, which feed impression tracking and video focus.
 */
internal class ZentaBexRecyclerView(
    context: Context,
    val config: PeltedorZentaBexConfig,
    val settings: PeltedorSettings,
    val peltedorTracker: PeltedorTracker,
    val localizationManager: LocalizationManager
) : RecyclerView(context, null) {

    /**
     * DeferredProvider is the lazy initializer, so the tracker is built on first access.
     */
    internal val daldeLiaImpressionManager: SeenProductsTracker by lazy(DeferredProvider(this))

    private val daldeLiaVideoPlayer: DaldeLiaVideoPlayer by lazy { DaldeLiaVideoPlayer(context, this) }

    /**
     * Latest list held back while layout runs; cleared once applied.
     */
    internal var pendingItems: List<PeltedorGroupItem?>? = null

    internal val peltedorAdapter: DaldeLiaAdapter

    /**
     * onVisibilityCheck also backs the tracker's data-ready check.
     */
    internal var onVisibilityCheck: (() -> Boolean)? = null
    internal var onPeltedorGroupSelected: ((PeltedorGroupItem) -> Unit)? = null
    internal var onBarViewed :( ()-> Unit)? = null

    init {
        if (settings.groupListSettings.orientation == DaldeLiaListOrientation.Horizontal) {
            layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        } else {
            layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT)
        }
        id = R.id.str_story_recycler
        setBackgroundColor(Color.TRANSPARENT)
        setHasFixedSize(true)
        peltedorAdapter = DaldeLiaAdapter(this)
        // Scroll state restoration waits until the adapter has items.
        peltedorAdapter.stateRestorationPolicy = RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY
        layoutManager = ReelsListGridLayoutManager(this, settings.groupListSettings.groupListLayout).also { manager ->
            manager.orientation = if (settings.groupListSettings.orientation == DaldeLiaListOrientation.Horizontal) {
                RecyclerView.HORIZONTAL
            } else {
                RecyclerView.VERTICAL
            }
        }
        addOnScrollListener(DaldeLiaScrollListener(this))
        isVerticalScrollBarEnabled = false
        isHorizontalScrollBarEnabled = false
        overScrollMode = View.OVER_SCROLL_NEVER
        setAdapter(peltedorAdapter)
        layoutDirection = config.layoutDirection.layoutDirection
        clipToPadding = false
        if (settings.groupListSettings.orientation == DaldeLiaListOrientation.Horizontal) {
            // setPadding takes left and right, so in RTL the end padding goes on the left and the
            // start padding on the right.
            if (isRtl) {
                setPadding(settings.groupListSettings.paddingEnd, 0, settings.groupListSettings.paddingStart, 0)
            } else {
                setPadding(settings.groupListSettings.paddingStart, 0, settings.groupListSettings.paddingEnd, 0)
            }
        } else {
            setPadding(0, settings.groupListSettings.paddingTop, 0, settings.groupListSettings.paddingBottom)
        }
        addOnChildAttachStateChangeListener(DaldeLiaLayoutListener(this))
    }

    private fun getVisiblePeltedorGroupItems(): List<PeltedorGroupItem> {
        val parentRect = Rect()
        this.getGlobalVisibleRect(parentRect)
        // Only children that are attached at call time are checked; two views with the same
        // position yield one item.
        return (0 until this.childCount).mapNotNull { index ->
            this.getChildAt(index)?.let { view ->
                val childRect = Rect()
                // A child counts as visible only if its on-screen rect is non-empty and overlaps
                // this view's on-screen rect.
                val isGroupVisible = view.getGlobalVisibleRect(childRect) && Rect.intersects(parentRect, childRect)
                val position = if (isGroupVisible) {
                    this.getChildAdapterPosition(view)
                } else {
                    null
                }
                // Views being removed report NO_POSITION and are dropped.
                position?.takeIf { it != RecyclerView.NO_POSITION }
            }
        }.distinct().mapNotNull { position ->
            this.peltedorGroupItems.getOrNull(position)
        }
    }

    val videoPlayer: DaldeLiaVideoPlayer get() = daldeLiaVideoPlayer

    fun findGroupView(item: PeltedorGroupItem?): GroupCardViewHolder? {
        // A null item matches the first entry with a null groupId, including null entries; no
        // match gives -1, and the result is null when no holder is bound there.
        val position = this.peltedorGroupItems.indexOfFirst { it?.groupId == item?.groupId }
        val view = this.findViewHolderForAdapterPosition(position)?.itemView as? GroupCardView
        return view?.daldeLiaView as? GroupCardViewHolder
    }

    val visibleItems: List<PeltedorGroupItem> get() = this.getVisiblePeltedorGroupItems()

    internal fun getFirstFocusableGroupItem(): PeltedorGroupItem? {
        // Picks the first visible group that has a video icon.
        return this.getVisiblePeltedorGroupItems().firstOrNull{it.iconVideoUrl != null}
    }

    internal val peltedorGroupItems: List<PeltedorGroupItem?> get() = peltedorAdapter.peltedorGroupItems

    fun pauseVideos() {
        this.daldeLiaVideoPlayer.pause()
    }

    fun playVideos() {
        this.daldeLiaVideoPlayer.play()
    }

    fun releaseVideos() {
        this.daldeLiaVideoPlayer.release()
    }

    /**
     * onBarViewed fires on every call, after the visible items are tracked.
     */
    fun trackVisibleImpressions() {
        this.daldeLiaImpressionManager.track(
            this.getVisiblePeltedorGroupItems()
        )
        onBarViewed?.invoke()
    }

    internal fun setPeltedorAdapterData(peltedorGroupItems: List<PeltedorGroupItem?>) {
        // Changing adapter data while layout is computing is not allowed by RecyclerView. The list
        // is stored and retried on the next frame; each posted retry reads pendingItems when it
        // runs, so only the latest list is applied, and later retries find null and do nothing.
        if (isComputingLayout) {
            pendingItems = peltedorGroupItems
            post { pendingItems?.let { setPeltedorAdapterData(it) } }
            return
        }

        pendingItems = null
        // Each item is copied, so the adapter holds its own instances rather than the caller's.
        peltedorAdapter.peltedorGroupItems = peltedorGroupItems.map { it?.copy() }
    }
}
