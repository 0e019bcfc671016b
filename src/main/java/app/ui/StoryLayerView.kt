/*
 * Shows the stories of one group as pages of a RecyclerView, with one SafeFrameContainer per page,
 * and routes the host's event callbacks to whichever page is current. The host assigns the
 * callback fields, loads stories with setupGroupItem, then sets peltedorCurrentIndex. Each index
 * change strips the callbacks from the old page view and copies them onto the new one through the
 * companion helpers. The swipe-action layer, transparent-layers bitmap and video file are all read
 * from the current page view, and each is null when that page has no view laid out.
 */
package app.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.peltedor.localization.LocalizationManager
import com.fentavio.peltedor.R
import com.fentavio.peltedor.zentabex.group.ReelsGroupLinearLayoutManager as PeltedorLayerContainerLinearLayoutManager
import app.peltedor.core.LazyProvider
import app.peltedor.data.ReelsTracker
import app.peltedor.model.PeltedorGroupItem
import app.peltedor.model.PeltedorItem
import app.peltedor.model.PeltedorLayerItem
import app.peltedor.presenter.TouchDispatcher
import com.fentavio.peltedor.config.PeltedorConfig
import java.io.File
import kotlin.properties.Delegates

internal class StoryLayerView(
    localizationManager: LocalizationManager,
    context: Context,
    config: PeltedorConfig,
    peltedorTracker: ReelsTracker,
) : RecyclerView(context, null) {

    /**
     * Unlike the lateinit handlers below, this one is nullable, so it may stay unset and is copied
     * to pages as null.
     */
    internal var onWishlistUpdate: ((Any?, Any?, Any?, Any?) -> Unit)? = null
    /**
     * Every lateinit handler must be assigned before a page gets attached, because setCallbacks
     * reads all of them and reading an unassigned lateinit throws.
     */
    internal lateinit var onUserTouchEvent: (Any?) -> Unit
    val localizationManager: LocalizationManager
    var daldeLia: PeltedorGroupItem? = null
    val peltedorConfig: PeltedorConfig

    internal lateinit var onMetadataPartsReady: (Any?) -> Unit
    internal lateinit var onUserReaction: (Any?, Any?, Any?, Any?, Any?) -> Unit
    internal lateinit var onUserActionClicked: (Any?, Any?, Any?) -> Unit
    internal lateinit var onUserInteractionStarted: () -> Unit
    internal lateinit var onUserInteractionEnded: () -> Unit
    internal lateinit var onAllLayersAdded: (Any?) -> Unit
    internal lateinit var onAllLayersLoaded: () -> Any
    internal lateinit var onLayerLoadFail: () -> Any
    internal lateinit var onBufferStart: () -> Any
    internal lateinit var onBufferEnd: () -> Any
    internal lateinit var onCompleted: () -> Unit
    internal lateinit var onSessionTimeUpdated: (Any?) -> Unit
    internal lateinit var onNextClick: (Any?) -> Unit
    internal lateinit var onLayerLoadBegin: () -> Any

    internal var onProductsRequested: ((Any?, Any?) -> Unit)? = null

    /**
     * The instance is created on first access and then reused, both at init and on every index
     * change.
     */
    private val linearLayoutManager: PeltedorLayerContainerLinearLayoutManager by lazy {
        LazyProvider(context).invoke() as PeltedorLayerContainerLinearLayoutManager
    }

    companion object {
        // A null view is ignored. Clearing every handler stops a page that is no longer current
        // from reporting events to the host.
        fun detachCallbacks(storyLayerView: SafeFrameContainer?) {
            storyLayerView ?: return
            storyLayerView.onUserActionClicked = null
            storyLayerView.onUserReaction = null
            storyLayerView.onUserInteractionStarted = null
            storyLayerView.onUserInteractionEnded = null
            storyLayerView.onMetadataPartsReady = null
            storyLayerView.onAllLayersAdded = null
            storyLayerView.onAllLayersLoaded = null
            storyLayerView.onLayerLoadFail = null
            storyLayerView.onBufferStart = null
            storyLayerView.onBufferEnd = null
            storyLayerView.onNextClick = null
            storyLayerView.onSessionTimeUpdated = null
            storyLayerView.onCompleted = null
            storyLayerView.onLayerLoadBegin = null
            storyLayerView.onWishlistUpdate = null
        }

        fun attachCallbacks(storyLayerView: StoryLayerView, storyView: SafeFrameContainer?) {
            storyLayerView.setCallbacks(storyView)
        }

        // Views are removed before the list is reset. Assigning the empty list then fires the
        // stories observer, which calls notifyDataSetChanged.
        fun clearStories(storyLayerView: StoryLayerView) {
            val layoutManager = storyLayerView.linearLayoutManager
            layoutManager.removeAllViews()

            // After this point, none of the views should be kept live
            storyLayerView.stories = ArrayList()
        }
    }

    // Refreshes the adapter whenever the story list changes
    var stories: List<PeltedorItem> by Delegates.observable(
        ArrayList()
    ) { _, _, _ -> adapter?.notifyDataSetChanged() }

    /**
     * A null assignment is ignored and keeps the old index. For a change from 2 to 3, the page
     * view at 2 loses its handlers, the list scrolls to 3, and the view found at 3 receives them.
     * If page 3 has no view laid out yet, nothing is attached.
     */
    internal var peltedorCurrentIndex: Int? = 0
        set(value) {
            value ?: return
            detachCallbacks(findPageView(field))
            field = value
            layoutManager = linearLayoutManager
            scrollToPosition(value)
            attachCallbacks(this, findPageView(value))
        }

    /**
     * The adapter is set only after the layout manager.
     */
    init {
        setId(R.id.st_story_group_view)
        this.peltedorConfig = config
        this.localizationManager = localizationManager
        setBackgroundColor(Color.TRANSPARENT)
        setOnTouchListener(TouchDispatcher(this, 3))
        setHasFixedSize(true)
        // A zero cache keeps no scrolled-off pages in the off-screen view cache.
        setItemViewCacheSize(0)
        setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO)
        contentDescription = ""
        layoutManager = linearLayoutManager
        isVerticalScrollBarEnabled = false
        isHorizontalScrollBarEnabled = false
        adapter = DaldeLiaAdapter(this)
        layoutDirection = config.layoutDirection.layoutDirection
    }

    /**
     * Returns null for a null index, a layout manager that is not linear, no view at that
     * position, or a view that is not a SafeFrameContainer.
     */
    fun findPageView(index: Int?): SafeFrameContainer? {
        index ?: return null
        return (layoutManager as? LinearLayoutManager)?.findViewByPosition(index) as? SafeFrameContainer
    }

    private fun setCallbacks(storyView: SafeFrameContainer?) {
        storyView ?: return
        storyView.onUserActionClicked = onUserActionClicked
        storyView.onUserReaction = onUserReaction
        storyView.onUserInteractionStarted = onUserInteractionStarted
        storyView.onUserInteractionEnded = onUserInteractionEnded
        storyView.onMetadataPartsReady = onMetadataPartsReady
        storyView.onAllLayersAdded = onAllLayersAdded
        storyView.onAllLayersLoaded = onAllLayersLoaded
        storyView.onLayerLoadFail = onLayerLoadFail
        storyView.onBufferStart = onBufferStart
        storyView.onBufferEnd = onBufferEnd
        storyView.onNextClick = onNextClick
        storyView.onSessionTimeUpdated = onSessionTimeUpdated
        storyView.onCompleted = onCompleted
        storyView.onLayerLoadBegin = onLayerLoadBegin
        storyView.onWishlistUpdate = onWishlistUpdate
    }

    /**
     * A null group, or a group without stories, yields an empty list. Otherwise the stories are
     * copied into a new mutable list, and the assignment refreshes the adapter.
     */
    internal fun setupGroupItem(story: PeltedorGroupItem?) {
        daldeLia = story
        stories = story?.stories?.toMutableList() ?: ArrayList()
    }

    /**
     * Like the two getters below, this reads from the page view at the current index and passes on
     * null when no such view exists.
     */
    fun getCurrentSwipeActionLayerItem(): PeltedorLayerItem? =
        findPageView(peltedorCurrentIndex)?.currentSwipeActionLayerItem

    fun getTransparentLayersBitmap(): Bitmap? =
        findPageView(peltedorCurrentIndex)?.transparentLayersBitmap

    fun getVideoFile(): File? =
        findPageView(peltedorCurrentIndex)?.videoFile
}
