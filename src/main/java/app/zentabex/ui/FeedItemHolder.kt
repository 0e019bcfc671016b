/*
 * Builds one feed item view: it inflates a layout, checks that its required child views are
 * present, and attaches the root to the given container as soon as the holder is constructed. The
 * shown item state is kept in delegated properties and the `story` field. A timer view and a
 * controls view are created lazily. The timer view receives six callbacks, which must all be
 * assigned before `getProgressView` is first called. `fadeIn` and `fadeOut` animate a view's alpha
 * over 200 ms, and `isVideoStory` classifies the current item by its type.
 */
package app.zentabex.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import animation.FadeInStartAction
import app.peltedor.layer.LayerLoadAdapter
import app.peltedor.model.PeltedorGroupItem
import app.peltedor.model.PeltedorItem
import app.ui.dispatch.ViewActionRunnable
import callback.BooleanCallback
import com.fentavio.peltedor.StoryType
import com.fentavio.peltedor.zentabex.config.PeltedorZentaBexConfig
import databinding.FeedItemBinding
import localization.LocalizationManager
import state.VisibilityState
import zentabex.AnimationStartAction
import zentabex.ReelsTouchCallback
import zentabex.StoryTimerView

class FeedItemHolder(
    private val localizationManager: LocalizationManager,
    private val container: ViewGroup,
    val config: PeltedorZentaBexConfig
) {
    var visibility: VisibilityState = VisibilityState.SHOW

    // Inflates the item layout and binds its required child views
    val binding: FeedItemBinding = run {
        // With a null root, the inflated root's XML layout params are not applied until the view
        // is added to `container` in `init`.
        val view = LayoutInflater.from(container.context).inflate(2131558642, null, false)
        // `missingId` is set before each lookup so it names the view that was absent. For example,
        // if the first lookup succeeds and the second returns null, the exception reports the name
        // of 2131362675.
        var missingId = 2131362168
        val layout = com.bumptech.glide.e_2.h(view, 2131362168) as RelativeLayout?
        if (layout != null) {
            missingId = 2131362675
            val layout1 = com.bumptech.glide.e_2.h(view, 2131362675) as LinearLayout?
            if (layout1 != null) {
                missingId = 2131362698
                val layout2 = com.bumptech.glide.e_2.h(view, 2131362698) as LinearLayout?
                if (layout2 != null) {
                    missingId = 2131362712
                    val textView = com.bumptech.glide.e_2.h(view, 2131362712) as TextView?
                    if (textView != null) {
                        // The root must be a `FrameLayout`, or this cast throws
                        // `ClassCastException`.
                        return@run FeedItemBinding(view as FrameLayout, layout, layout1, layout2, textView, 23)
                    }
                }
            }
        }
        // Reached only when one of the four lookups returned null.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    internal var peltedorItem: PeltedorItem? by FeedItemPropertyDelegate(this, 0)
    private var peltedorCurrentIndex: Int? by FeedItemPropertyDelegate(this, 1)

    var story: PeltedorGroupItem? = null

    /**
     * `progressViewLazy` reads all six of these fields, so reading one that was never assigned
     * throws `UninitializedPropertyAccessException`.
     */
    internal lateinit var onComplete: ReelsTouchCallback
    internal lateinit var onUserSeek: BooleanCallback
    internal lateinit var onUserSeekEnded: ReelsTouchCallback
    internal lateinit var onUserSeekStarted: ReelsTouchCallback
    internal lateinit var onTimeUpdated: LayerLoadAdapter
    internal lateinit var onSeekProgressChanged: BooleanCallback

    private val controlsViewLazy = lazy {
        StoryControlsView(binding.buttonContainer as LinearLayout, config)
    }

    /**
     * The callback references are copied once, when the view is created, so later reassignments on
     * the holder do not reach the timer view.
     */
    private val progressViewLazy = lazy {
        StoryTimerView(binding.progressBarLayout as LinearLayout, config).also {
            it.onTimeCompleted = onComplete
            it.gestureDetector = onUserSeek
            it.onStoryStarted = onUserSeekStarted
            it.onStoryEnded = onUserSeekEnded
            it.swipeDetector = onSeekProgressChanged
            it.touchHandler = onTimeUpdated
        }
    }

    init {
        // Every holder instance adds one view to `container`.
        container.addView(binding.root)
    }

    /**
     * The first call creates the timer view and wires its callbacks.
     */
    internal fun getProgressView(): StoryTimerView {
        return progressViewLazy.value
    }

    fun fadeOut(view: View) {
        // Cancelling first stops any running fade, so the new animation starts from the view's
        // current alpha.
        view.animate().cancel()
        view.animate().alpha(0f).setDuration(200).withStartAction(AnimationStartAction(this, 5))
            .withEndAction(ViewActionRunnable(view, 6))
    }

    fun fadeIn(view: View) {
        view.animate().cancel()
        view.animate().alpha(1f).setDuration(200).withStartAction(FadeInStartAction(24, this, view))
    }

    fun isVideoStory(): Boolean {
        // A null item gives a null type, which matches neither value, so the result is false.
        return peltedorItem?.type == StoryType.LongVideo || peltedorItem?.type == StoryType.Video
    }

}
