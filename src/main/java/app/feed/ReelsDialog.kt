/*
 * Shows the vertical feed's groups full screen in a dialog, with a GroupRecyclerView filling the
 * inflated layout's container. The constructor wires the recycler view's callbacks to the ones the
 * dialog was built with. Group shows, story events and product events go out through
 * onGroupSelected, onEvent and onProductEvent. Closing, dismissing and completing all end in
 * dismiss. The cart and the group list are passed straight through to the recycler view.
 */
package app.feed

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.Intent.FLAG_ACTIVITY_NEW_TASK
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.peltedor.data.ReelsTracker
import app.peltedor.localization.LocalizationManager
import app.peltedor.model.PeltedorGroupItem
import com.fentavio.peltedor.DaldeLia
import com.fentavio.peltedor.Story
import com.fentavio.peltedor.StoryComponent
import com.fentavio.peltedor.analytics.PeltedorEvent
import com.fentavio.peltedor.data.managers.product.STRCart
import com.fentavio.peltedor.data.managers.product.STRCartItem
import com.fentavio.peltedor.zentabex.VFPlayMode
import com.fentavio.peltedor.zentabex.config.PeltedorZentaBexConfig
import t4.ZentaBexViewBinding
import zentabex.GroupRecyclerView

/**
 * The vertical feed's full-screen viewer: the groups as pages of a [GroupRecyclerView]. The feed
 * view hands it the groups and the selected index when it shows; events go back through the callbacks.
 */
class ReelsDialog internal constructor(
    context: Context,
    tracker: ReelsTracker,
    config: PeltedorZentaBexConfig,
    localizationManager: LocalizationManager,
    private val onEvent: (PeltedorEvent, DaldeLia?, Story?, StoryComponent?) -> Unit,
    private val onProductEvent: (PeltedorEvent, ((STRCart?) -> Unit)?, ((STRCart?) -> Unit)?, STRCart?, STRCartItem?) -> Unit,
    private val onGroupSelected: (Int) -> Unit,
    onStoryConditionCheck: (Any?) -> Unit,
    onProductsRequested: (Any?, Any?) -> Unit,
    private val onDismissFragments: () -> Unit
) : Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen) {
    /**
     * Inflated once; its root becomes both the content view and the recycler view's background
     * layout.
     */
    val binding: ZentaBexViewBinding = ZentaBexViewBinding.inflate(LayoutInflater.from(context))
    internal val groupRecyclerView = GroupRecyclerView(context, config, localizationManager)
    var playMode: VFPlayMode? = null
    var externalActionView: View? = null

    /**
     * Each set is copied into the recycler view, so the pages see the new cart.
     */
    var cart: STRCart? = null
        set(value) {
            field = value
            groupRecyclerView.cart = value
        }

    /**
     * Has no field of its own, so the dialog and the pages always share one list.
     */
    internal var peltedorGroupItems: MutableList<PeltedorGroupItem>
        get() = groupRecyclerView.peltedorGroupItems
        set(value) {
            groupRecyclerView.peltedorGroupItems = value
        }

    init {
        groupRecyclerView.peltedorTracker = tracker
        // Forwards the tracker's product events to the host unchanged, replacing any handler the
        // tracker held.
        tracker.onProductEvent = { event, onSuccess, onFail, cart, change -> onProductEvent(event, onSuccess, onFail, cart, change) }
        groupRecyclerView.backgroundLayout = binding.root
        // Close and completion go through close(false, null), which also runs onDismissFragments;
        // onDismissed only dismisses.
        groupRecyclerView.onClosed = { close(false, null) }
        groupRecyclerView.onDismissed = { dismiss() }
        groupRecyclerView.onCompleted = { close(false, null) }
        // indexOf gives -1 if the shown group is no longer in the list.
        groupRecyclerView.onPeltedorGroupShown = { group ->
            onGroupSelected(peltedorGroupItems.indexOf(group))
            onEvent(PeltedorEvent.StoryGroupOpened, group.toDaldeLia(), null, null)
        }
        groupRecyclerView.onEvent = { event, group, story ->
            onEvent(event, group?.toDaldeLia(), story?.toStory(), null)
        }
        // The page has told the host of the tap; its link opens.
        groupRecyclerView.onPeltedorActionClicked = { _, url ->
            url?.let {
                // The new-task flag lets the view intent start from a context that isn't an
                // activity; a null url opens nothing.
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it)).addFlags(FLAG_ACTIVITY_NEW_TASK))
            }
        }
        // Only a pause request acts here; false resumes nothing.
        groupRecyclerView.onStoryLayerInteraction = { pause -> if (pause) groupRecyclerView.pauseSelected() }
        groupRecyclerView.onStoryConditionCheck = onStoryConditionCheck
        groupRecyclerView.onProductsRequested = onProductsRequested
        binding.container.addView(groupRecyclerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        setContentView(binding.root)
    }

    /** Closes the viewer, with [animationResId] as its exit animation when given. */
    fun close(isInterrupted: Boolean, animationResId: Int?) {
        // Set before dismiss so the exit uses this animation.
        animationResId?.let { window?.setWindowAnimations(it) }
        // An interrupted close leaves the host's fragments alone.
        if (!isInterrupted) onDismissFragments()
        dismiss()
    }

    /** The host removed its action view: the story that it paused goes on. */
    fun onExternalActionViewRemoved() {
        // Resumes only the selected page; if it has no view, nothing happens.
        groupRecyclerView.findGroupView(groupRecyclerView.selectedPeltedorGroupIndex)?.resume()
    }
}
