/*
 * Pages through the stories of one group in a RecyclerView with pager snapping, showing one
 * StoryLayerView per page. The host assigns the lateinit callbacks, and the view copies them onto
 * the current page and clears them from the page it leaves, so only the current page reports
 * events. Scroll-state changes pause playback on a drag, resume and update the index when a snap
 * settles, and reset the children on idle. Outside a FeedPagerView, a detach handler empties the
 * stories and reports dismissal.
 */
package peltedor.layers

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.MotionEvent
import android.view.View
import androidx.core.view.children
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.PagerSnapHelper
import app.peltedor.data.ReelsTracker
import app.peltedor.model.PeltedorGroupItem
import app.peltedor.model.PeltedorItem
import app.peltedor.model.PeltedorLayerItem
import app.peltedor.presenter.TouchDispatcher
import com.fentavio.peltedor.zentabex.config.PeltedorZentaBexConfig
import com.fentavio.peltedor.zentabex.layer.ReelsLayerLinearLayoutManager
import kotlin.properties.Delegates
import peltedor.dismiss.ViewDetachHandler
import peltedor.feed.FeedPagerView
import app.peltedor.localization.LocalizationManager
import util.isRtl
import viewutil.resetView

@SuppressLint("ViewConstructor")
internal class ZentaBexView(
    context: Context,
    internal val config: PeltedorZentaBexConfig,
    internal val localizationManager: LocalizationManager
) : RecyclerView(context, null) {

    /**
     * Created once and reused, so the index setter reassigns this same instance rather than
     * building a new one.
     */
    private val linearLayoutManager: ReelsLayerLinearLayoutManager by lazy {
        ReelsLayerLinearLayoutManager(this)
    }
    /**
     * Only assigning a new list triggers the full adapter refresh; changing this list's contents
     * in place does not notify the adapter.
     */
    var stories: MutableList<PeltedorItem> by Delegates.observable(mutableListOf()) { _, _, _ ->
        adapter?.notifyDataSetChanged()
    }

    /**
     * Moves the callbacks from the current layer view to the one at the new index, sets the
     * layout manager again and scrolls the feed to that index. A null value is ignored.
     */
    internal var peltedorCurrentIndex: Int? = 0
        set(value) {
            value ?: return

            // Uses the old field value before it is overwritten, so the page being left loses its
            // callbacks; if the value is unchanged, the same page is cleared and then set again.
            clearCallbacks(getLayerViewAt(field))

            field = value

            layoutManager = linearLayoutManager
            // Only finds a page that is already laid out, so if the target is off screen no
            // callbacks are attached here.
            setCallbacks(getLayerViewAt(value))
            scrollToPosition(value)
        }
    /**
     * Set by setupGroupItem, together with stories.
     */
    internal var peltedorGroupItem: PeltedorGroupItem? = null

    init {
        id = com.fentavio.peltedor.R.id.vertical_feed_view
        setBackgroundColor(Color.TRANSPARENT)
        setHasFixedSize(true)
    }

    init {
        // With a cache of zero, pages that leave the screen go straight to the recycled pool and
        // are bound again when they come back.
        setItemViewCacheSize(0)

        importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
        contentDescription = ""
        this.layoutManager = linearLayoutManager

        isVerticalScrollBarEnabled = false
        isHorizontalScrollBarEnabled = false
        adapter = ZentaBexAdapter(this)

        // Snaps to a single page after each drag or fling.
        PagerSnapHelper().attachToRecyclerView(this)
        layoutDirection = config.layoutDirection.layoutDirection
    }

    /**
     * The scrollState field still holds the previous state until the end of this method, so the
     * checks compare the old state with the new one.
     */
    override fun onScrollStateChanged(state: Int) {
        when (state) {
            RecyclerView.SCROLL_STATE_DRAGGING -> {
                // A single story cannot page, so dragging it does not pause playback.
                if (stories.size > 1) {
                    onPause.invoke()
                }
            }
            RecyclerView.SCROLL_STATE_IDLE -> {
                // A drag let go with no scroll to settle (the pager could not move) lets the item go on.
                if (scrollState == RecyclerView.SCROLL_STATE_DRAGGING && stories.size > 1) onResume.invoke()
                // Reset views
                for (child in children) {
                    // Every attached child is reset each time scrolling stops, not only the
                    // current page.
                    child.resetView()
                }

                val layoutManager = layoutManager as? LinearLayoutManager
                // The flag is kept only while no item is fully visible; for example, if the first
                // completely visible position is 2, it resets, but with NO_POSITION (two
                // half-visible pages) it stays on.
                val shouldResetHorizontalScroll = layoutManager == null ||
                        layoutManager.findFirstCompletelyVisibleItemPosition() != RecyclerView.NO_POSITION

                if (shouldResetHorizontalScroll) {
                    horizontalScrollActive = false
                }
            }
        }

        // Settling followed by idle means a snap has finished and the pager rests on a new page.
        if (scrollState == RecyclerView.SCROLL_STATE_SETTLING &&
            state == RecyclerView.SCROLL_STATE_IDLE) {
            val layoutManager = layoutManager as? LinearLayoutManager ?: return

            // Update current index
            val currentIdx = (if (isRtl) {
                // In right-to-left layouts the first visible position is taken, and otherwise the
                // last one; after a clean snap both point to the same page.
                layoutManager.findFirstVisibleItemPosition()
            } else {
                layoutManager.findLastVisibleItemPosition()
            }).takeIf { it != RecyclerView.NO_POSITION } ?: return

            // The setter moves the callbacks from the old page to this one and scrolls to it.
            peltedorCurrentIndex = currentIdx

            // Call resume
            if (peltedorCurrentIndex == currentIdx) {
                // Resumes only when there is more than one story, matching the drag pause above.
                if (this@ZentaBexView.stories.size > 1) {
                    this@ZentaBexView.onResume.invoke()
                }
            } else {
                peltedorCurrentIndex = currentIdx
            }

            // Call callback
            peltedorCurrentIndex?.let { onCurrentIndexChanged.invoke(it) }

            horizontalScrollActive = false
        }

        // Stored for the next call's comparisons.
        scrollState = state
    }

    /**
     * Previous scroll state as seen by onScrollStateChanged, not the RecyclerView's own current
     * state.
     */
    private var scrollState: Int = RecyclerView.SCROLL_STATE_IDLE

    /**
     * Cleared here when a page is fully visible or a snap settles.
     */
    internal var horizontalScrollActive: Boolean = false
    /**
     * Called by the detach handler; it must be assigned before detach, outside a FeedPagerView.
     */
    internal lateinit var onDismissed: () -> Unit

    /**
     * Reading any of these lateinit callbacks before it is assigned throws, so the host must set
     * them first.
     */
    internal lateinit var onResume: () -> Unit
    internal lateinit var onPause: () -> Unit

    internal lateinit var onCurrentIndexChanged: (index: Int) -> Unit

    internal lateinit var onUserReaction: (Any?, Any?, Any?, Any?, Any?) -> Unit
    /**
     * Not forwarded to pages by setCallbacks.
     */
    internal var onProductsRequested: ((PeltedorGroupItem?, List<String>?) -> Unit)? = null

    /**
     * Nullable, so a page may receive null through setCallbacks.
     */
    internal var onWishlistUpdate: ((PeltedorItem?, PeltedorLayerItem?, String?, Any?) -> Unit)? = null

    internal lateinit var onUserActionClicked: (Any?, Any?, Any?) -> Unit
    internal lateinit var onUserInteractionStarted: () -> Unit
    internal lateinit var onUserInteractionEnded: () -> Unit
    internal lateinit var onMetadataPartsReady: (List<Any?>) -> Unit
    internal lateinit var onAllLayersAdded: (Int?) -> Unit
    internal lateinit var onAllLayersLoaded: () -> Unit
    internal lateinit var onLayerLoadFail: () -> Unit
    internal lateinit var onBufferStart: () -> Unit
    internal lateinit var onBufferEnd: () -> Unit
    internal lateinit var onNextClick: (String?) -> Unit
    internal lateinit var onSessionTimeUpdated: (Long?) -> Unit
    internal lateinit var onCompleted: () -> Unit
    internal lateinit var onLayerLoadBegin: () -> Unit

    /**
     * Kept on this view only and not copied to pages.
     */
    internal lateinit var onUserTouchEvent: (MotionEvent) -> Unit

    lateinit var peltedorTracker: ReelsTracker

    /**
     * Reads every lateinit callback, so calling this with a non-null page before the host has
     * assigned them throws.
     */
    private fun setCallbacks(view: StoryLayerView?) {
        view?.apply {
            onUserActionClicked = this@ZentaBexView.onUserActionClicked
            onUserReaction = this@ZentaBexView.onUserReaction
            onUserInteractionStarted = this@ZentaBexView.onUserInteractionStarted
            onUserInteractionEnded = this@ZentaBexView.onUserInteractionEnded
            onMetadataPartsReady = this@ZentaBexView.onMetadataPartsReady
            onAllLayersAdded = this@ZentaBexView.onAllLayersAdded
            onAllLayersLoaded = this@ZentaBexView.onAllLayersLoaded
            onLayerLoadFail = this@ZentaBexView.onLayerLoadFail
            onBufferStart = this@ZentaBexView.onBufferStart
            onBufferEnd = this@ZentaBexView.onBufferEnd
            onNextClick = this@ZentaBexView.onNextClick
            onSessionTimeUpdated = this@ZentaBexView.onSessionTimeUpdated
            onCompleted = this@ZentaBexView.onCompleted
            onLayerLoadBegin = this@ZentaBexView.onLayerLoadBegin
            onWishlistUpdate = this@ZentaBexView.onWishlistUpdate
        }
    }

    /**
     * Leaves the page unable to report events until setCallbacks runs for it again.
     */
    private fun clearCallbacks(view: StoryLayerView?) {
        view?.apply {
            onUserActionClicked = null
            onUserReaction = null
            onUserInteractionStarted = null
            onUserInteractionEnded = null
            onMetadataPartsReady = null
            onAllLayersAdded = null
            onAllLayersLoaded = null
            onLayerLoadFail = null
            onBufferStart = null
            onBufferEnd = null
            onNextClick = null
            onSessionTimeUpdated = null
            onCompleted = null
            onLayerLoadBegin = null
            onWishlistUpdate = null
        }
    }

    // Removes all child views from the layout manager and empties the story list.
    private fun resetStories() {
        // Views are removed before the list is replaced, so the adapter refresh that follows
        // starts with no old pages.
        linearLayoutManager.removeAllViews()
        stories = mutableListOf()
    }

    /**
     * Returns null for a null position, for a layout manager that is not linear, for a position
     * that is not laid out, or for a view that is not a StoryLayerView.
     */
    internal fun getLayerViewAt(position: Int?): StoryLayerView? {
        position ?: return null

        val layoutManager = layoutManager as? LinearLayoutManager ?: return null
        return layoutManager.findViewByPosition(position) as? StoryLayerView
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        var p = this.parent
        // The walk stops at the first parent that is not a View, which is the top of the
        // hierarchy.
        while (p is View) {
            if (p is FeedPagerView) {
                // Inside a FeedPagerView, touches turn horizontal scrolling on and go to onUserTouchEvent
                // (TouchDispatcher's feed kind), and no detach handler is installed.
                setOnTouchListener(TouchDispatcher(this, 7))

                // Returning here skips the detach handler, so onDismissed is never required in
                // this case.
                return
            }
            p = p.parent
        }
        val detachHandler = ViewDetachHandler(this)
        detachHandler.onDestroyCallback = {
            onDismissed.invoke()
        }
        // Empties the stories before dismissal is handled.
        detachHandler.performBeforeOnDismiss = {
            resetStories()
        }
    }

    fun setLayerVisibility(isVisible: Boolean) {
        // Affects only the current page, and does nothing if that page is not laid out.
        getLayerViewAt(peltedorCurrentIndex)?.setLayerVisibility(isVisible)
    }

    internal fun setupGroupItem(groupItem: PeltedorGroupItem?) {
        peltedorGroupItem = groupItem
        // A null group or a null story list gives an empty list; the copy is a new list, so the
        // adapter always refreshes.
        stories = groupItem?.stories?.toMutableList() ?: mutableListOf()
    }
    companion object {
        /**
         * Exposes the private setCallbacks to outside code, such as for a page that was not yet
         * laid out when the index changed.
         */
        internal fun ZentaBexView.attachCallbacks(storyLayerView: StoryLayerView?) {
            setCallbacks(storyLayerView)
        }

    }

}
