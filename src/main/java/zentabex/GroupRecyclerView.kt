/*
 * Hosts the story viewer's group pages as a vertically snapping list and keeps track of which
 * group is selected. Setting selectedPeltedorGroupIndex pauses the old page, scrolls to the new
 * one, passes the cart, reports the group as shown and starts its impression. onScrollStateChanged
 * turns a settled swipe into such a selection change plus an analytics event, and pauses the
 * selected group while the user drags. Inserting an ad group or removing the current group keeps
 * the selected index pointing at the same content. GroupAdapter reads this view's callbacks,
 * tracker and data to build and bind each page.
 */
package zentabex

import app.peltedor.data.AnalyticsEvent
import app.peltedor.data.ReelsTracker
import app.interactive.InteractiveConditions
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.widget.FrameLayout
import androidx.core.view.children
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.PagerSnapHelper
import app.peltedor.model.PeltedorItem
import com.fentavio.peltedor.data.managers.product.STRProductItem
import com.fentavio.peltedor.R
import com.fentavio.peltedor.analytics.PeltedorEvent
import com.fentavio.peltedor.data.managers.product.STRCart
import com.fentavio.peltedor.zentabex.config.PeltedorZentaBexConfig
import event.EventParam
import event.EventParams
import event.NoEventParam
import insets.InsetsHelper
import kotlin.properties.Delegates
import peltedor.feed.FeedPagerView
import app.peltedor.localization.LocalizationManager
import app.peltedor.model.PeltedorGroupItem
import util.isRtl
import viewutil.resetView

/**
 * Vertical list with one PeltedorZentaBexView page per story group.
 */
internal class GroupRecyclerView constructor(
    context: Context,
    internal val config: PeltedorZentaBexConfig,
    internal val localizationManager: LocalizationManager
) : RecyclerView(context), FeedPagerView {
    /**
     * The same instance is assigned again in the selection setter, so scrolling always goes
     * through a LinearLayoutManager.
     */
    private val linearLayoutManager by lazy {
        object : LinearLayoutManager(context, VERTICAL, false) {}
    }

    lateinit var backgroundLayout: FrameLayout

    /**
     * Read in GroupAdapter.onCreateViewHolder, so it must be set before the first layout or a
     * lateinit access error is thrown.
     */
    lateinit var peltedorTracker: ReelsTracker

    internal var onSwipe: (() -> Unit)? = null

    internal lateinit var onClosed: () -> Unit
    internal lateinit var onDismissed: () -> Unit
    /**
     * Called from onGroupCompleted when no group follows the selected one; like the other lateinit
     * callbacks, it must be assigned before it first fires.
     */
    internal lateinit var onCompleted: () -> Unit

    /**
     * Fired on every accepted selection change, including swipes and automatic advances, but not
     * by the initial value 0, which bypasses the setter.
     */
    internal lateinit var onPeltedorGroupShown: (PeltedorGroupItem) -> Unit
    internal var onPeltedorGroupStart: ((PeltedorGroupItem) -> Unit)? = null
    internal lateinit var onPeltedorActionClicked: (PeltedorItem, String?) -> Unit
    internal lateinit var onStoryLayerInteraction: (Boolean) -> Unit
    internal lateinit var onStoryConditionCheck: (Any?) -> Unit
    internal var conditions: InteractiveConditions? = null
    internal var onProductsRequested: ((Any?, Any?) -> Unit)? = null
    internal var onWishlistUpdate: ((STRProductItem, Boolean) -> Unit)? = null
    internal var onEvent: ((PeltedorEvent, PeltedorGroupItem?, PeltedorItem?) -> Unit)? = null

    /**
     * Only the selected page's view gets the new cart here; other pages pick it up the next time
     * they are bound.
     */
    var cart: STRCart? = null
        set(value) {
            field = value
            findGroupView(selectedPeltedorGroupIndex)?.cart = field
        }

    /**
     * Only a reassignment of the whole list triggers notifyDataSetChanged; insertAdGroup and
     * removeCurrentItem change the list in place and notify the adapter themselves.
     */
    var peltedorGroupItems: MutableList<PeltedorGroupItem> by Delegates.observable(
        initialValue = mutableListOf(),
        onChange = { _, _, _ ->
            adapter?.notifyDataSetChanged()
        }
    )

    /**
     * Holds the previous state so that an IDLE event can tell whether a settle came before it.
     */
    private var scrollState = SCROLL_STATE_IDLE

    /**
     * While true, the selection setter only stores the value, with no pause, scroll, report or
     * impression.
     */
    private var shiftingSelection = false

    /** Where the next ad group goes; groups inserted before it move it on (ChangeObserver kind 18). */
    var peltedorAdIndex = 0

    /**
     * Outside a shift, null and out-of-range values are ignored and the field keeps its value;
     * with 3 groups, setting 3 does nothing.
     */
    var selectedPeltedorGroupIndex: Int? = 0
        set(value) {
            if (shiftingSelection) {
                field = value
                return
            }
            if (value != null && peltedorGroupItems.getOrNull(value) != null) {
                // This runs before the field changes, so findGroupView still finds the page being
                // left.
                findGroupView(selectedPeltedorGroupIndex)?.pauseAndReset()
                field = value
                layoutManager = linearLayoutManager

                // The jump is not animated, and the new page may not be laid out yet, in which
                // case the findGroupView calls below return null and skip the cart and the
                // impression.
                scrollToPosition(value)
                findGroupView(selectedPeltedorGroupIndex)?.cart = cart
                // The selected group is reported as shown whether or not its page is laid out yet.
                peltedorGroupItems[value].let {
                    onPeltedorGroupShown.invoke(it)
                }
                findGroupView(selectedPeltedorGroupIndex)?.startImpression()
            }
        }

    val state: ViewState?
        get() = findGroupView(selectedPeltedorGroupIndex)?.currentState

    init {
        id = R.id.str_layer_group_list
        setBackgroundColor(Color.TRANSPARENT)
        setHasFixedSize(true)
        // With no view cache, off-screen pages are not kept aside for reuse at their position, so
        // a page scrolled back into view is bound again.
        setItemViewCacheSize(0)

        importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
        contentDescription = ""

        layoutManager = linearLayoutManager
        isVerticalScrollBarEnabled = false
        isHorizontalScrollBarEnabled = false
        adapter = GroupAdapter(recyclerView = this)
        // Snapping one page per fling produces the SETTLING-then-IDLE sequence that
        // onScrollStateChanged uses to detect a swipe.
        PagerSnapHelper().attachToRecyclerView(this)
        layoutDirection = config.layoutDirection.layoutDirection

        // From API 35, the left and right padding follow the system window insets while top and
        // bottom keep their padding; the insets are returned unconsumed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            InsetsHelper.setListener(this) { view, insets ->
                view.setPadding(
                    view.rootWindowInsets.systemWindowInsetLeft,
                    view.paddingTop,
                    view.rootWindowInsets.systemWindowInsetRight,
                    view.paddingBottom
                )
                insets
            }
        }
    }

    override fun onScrollStateChanged(state: Int) {
        if (state == SCROLL_STATE_SETTLING) {
            scrollState = state
        } else if (state == SCROLL_STATE_IDLE) {

            // Reset every group view once scrolling has stopped
            for (child in children) {
                child.resetView()
            }

            if (scrollState == SCROLL_STATE_SETTLING) {
                val shownIndex = when (val layoutManager = layoutManager) {
                    is LinearLayoutManager -> {
                        // In right-to-left layouts the first completely visible page is taken,
                        // otherwise the last; if none is fully visible the method returns early,
                        // skipping the final scrollState update, so it stays SETTLING.
                        val completedVisibleItemPosition = if (isRtl) {
                            layoutManager.findFirstCompletelyVisibleItemPosition()
                        } else {
                            layoutManager.findLastCompletelyVisibleItemPosition()
                        }

                        if (completedVisibleItemPosition != RecyclerView.NO_POSITION) {
                            completedVisibleItemPosition
                        } else {
                            null
                        }
                    }

                    else -> {
                        null
                    }
                } ?: return
                val groupView = findGroupView(shownIndex)

                // A settle that lands on a different page counts as a swipe; one that lands back
                // on the selected page resumes it.
                if (selectedPeltedorGroupIndex == null || shownIndex != selectedPeltedorGroupIndex) {
                    onSwipe?.invoke()

                    // With no selection, onSwipe has fired but the method returns here without
                    // tracking, and scrollState is left as it was.
                    val selectedIndex = selectedPeltedorGroupIndex ?: return
                    val selectedItem = peltedorGroupItems.getOrNull(selectedIndex) ?: return
                    val shownItem = peltedorGroupItems.getOrNull(shownIndex) ?: return
                    // With no story at the first unseen index, onSwipe has already fired, but no event
                    // is tracked and the selection stays put.
                    val story = shownItem.stories.getOrNull(shownItem.getFirstUnseenStoryIndex()) ?: return
                    // Example: from selected 2, landing on 3 gives NextSwiped and landing on 1
                    // gives PreviousSwiped.
                    val shownEventType = if (shownIndex > selectedIndex) {
                        AnalyticsEvent.NextSwiped
                    } else {
                        AnalyticsEvent.PreviousSwiped
                    }
                    val targetDaldeLiaId: EventParam =
                        peltedorTracker.groupElement(group = shownItem) ?: NoEventParam
                    val targetStoryId: EventParam =
                        peltedorTracker.storyElement(story = story) ?: NoEventParam
                    // The event is charged to the group being left and its active story, with the
                    // arriving group and its first unseen story as targets, each NoEventParam when
                    // the tracker gives none.
                    peltedorTracker.track(
                        eventType = shownEventType,
                        group = selectedItem,
                        story = selectedItem.activeStory,
                        customParams = EventParams(
                            mapOf(
                                Pair("target_story_group_id", targetDaldeLiaId), Pair(
                                    "target_story_id", targetStoryId
                                )
                            )
                        )
                    )

                    // Runs the full setter path: the old page is paused and the new group reported
                    // as shown.
                    selectedPeltedorGroupIndex = shownIndex
                } else {
                    groupView?.resume()
                }

                // Runs after both a swipe and a return to the same page.
                refreshSelectedGroup()
            } else {
                // Without a selection this returns before scrollState is recorded as IDLE.
                val selectedGroupIndex = selectedPeltedorGroupIndex ?: return

                // Idle without a settle resumes the selected group, edge groups included.
                if (selectedGroupIndex >= 0 && selectedGroupIndex < peltedorGroupItems.size) {
                    findGroupView(selectedPeltedorGroupIndex)?.resume()
                }

                refreshSelectedGroup()
            }
        } else if (state == SCROLL_STATE_DRAGGING) {
            // Dragging pauses playback and clears the selected page's pending actions before the
            // page moves.
            pauseSelected()
            findGroupView(selectedPeltedorGroupIndex)?.actionManager?.reset()
        }

        scrollState = state
    }

    /** The shown group ended: the next one shows, and after the last the viewer completes. */
    internal fun onGroupCompleted() {
        // Example: with 4 groups and 3 selected, next is 4, which is not below 4, so onCompleted
        // fires; with no selection nothing happens.
        val next = (selectedPeltedorGroupIndex ?: return) + 1
        if (next < peltedorGroupItems.size) selectedPeltedorGroupIndex = next else onCompleted()
    }

    internal fun pauseSelected() {
        findGroupView(selectedPeltedorGroupIndex)?.pause()
    }

    internal fun insertAdGroup(groupItem: PeltedorGroupItem, adGroupItem: PeltedorGroupItem) {
        // If groupItem is absent, indexOf gives -1 and the ad goes to index 0. The selected index
        // moves on when the insert lands at or before it.
        val groupIndex = peltedorGroupItems.indexOf(groupItem)
        val selectedGroupIndex = groupIndex + 1
        val currentIndex = selectedPeltedorGroupIndex

        peltedorGroupItems.add(selectedGroupIndex, adGroupItem)
        // The adapter hears of the change at once.
        adapter?.notifyItemInserted(selectedGroupIndex)
        // Example: for [A, B, C] with B selected at 1, inserting after A puts the ad at 1, so the
        // selection moves to 2 and still points at B; inserting after C puts it at 3 and leaves
        // the selection alone.
        if (currentIndex != null && selectedGroupIndex <= currentIndex) {
            shiftingSelection = true
            selectedPeltedorGroupIndex = currentIndex + 1
            shiftingSelection = false
        }
    }

    internal fun refreshSelectedGroup() {
        findGroupView(selectedPeltedorGroupIndex)?.releaseActions()
    }

    internal fun findGroupView(index: Int?): PeltedorZentaBexView? {
        // Gives null for a null index, a layout manager other than LinearLayoutManager, or a view
        // that is not a PeltedorZentaBexView.
        return if (index == null) {
            null
        } else {
            layoutManager?.let { layoutManager ->
                if (layoutManager is LinearLayoutManager) {
                    // findViewByPosition only returns a page that is currently laid out, so an
                    // off-screen index also gives null.
                    layoutManager.findViewByPosition(index) as? PeltedorZentaBexView
                } else {
                    null
                }
            }
        }
    }

    /** Drops the group shown now; the next one, or else the one before, takes its place. */
    internal fun removeCurrentItem() {
        // Example: for [A, B, C] with 2 selected, C is removed and 1 is selected through the full
        // setter; with 0 selected, B slides into 0 without the setter, so it is not reported as
        // shown.
        val index = selectedPeltedorGroupIndex ?: return
        peltedorGroupItems.removeAt(index)
        adapter?.notifyItemRemoved(index)
        // The last group has no next one: the one before it is shown.
        if (index > peltedorGroupItems.lastIndex) selectedPeltedorGroupIndex = peltedorGroupItems.lastIndex
    }
}
