package app.peltedor.presenter

import android.app.Dialog
import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import app.interactive.InteractiveConditions
import app.peltedor.data.ReelsTracker
import app.peltedor.localization.LocalizationManager
import app.peltedor.model.PeltedorGroupItem
import app.peltedor.model.PeltedorItem
import com.fentavio.peltedor.PlayMode
import com.fentavio.peltedor.analytics.PeltedorEvent
import com.fentavio.peltedor.config.PeltedorConfig
import com.fentavio.peltedor.data.managers.product.STRCart
import com.fentavio.peltedor.data.managers.product.STRProductItem

/**
 * The story bar's full-screen viewer: the groups as pages of a [PeltedorView]. The bar hands it the
 * groups ([pages]) and the selected index when it shows (FeedShowListener kind 0). A page that ends
 * goes on to the next group; the end of the last one completes the viewer.
 */
internal class PeltedorDialog(
    context: Context,
    val config: PeltedorConfig,
    val tracker: ReelsTracker,
    val localizationManager: LocalizationManager,
    private val onEvent: (PeltedorEvent, PeltedorGroupItem?, PeltedorItem?) -> Unit,
    private val onProductsRequested: (Any?, Any?) -> Unit,
    private val onWishlistUpdate: (STRProductItem, Boolean) -> Unit
) : Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen) {
    val container = FrameLayout(context)
    val groupView = PeltedorView(context, ::makePage)
    var playMode: PlayMode? = null
    var onStoryConditionCheck: (Any?) -> Unit = {}
    var conditions: InteractiveConditions? = null

    var cart: STRCart? = null
        set(value) {
            field = value
            pages.indices.forEach { groupView.getDaldeLiaView(it)?.cart = value }
        }

    var pages: List<PeltedorGroupItem>
        get() = groupView.peltedorGroupItems
        set(value) {
            groupView.peltedorGroupItems = value
        }

    init {
        container.addView(groupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        setContentView(container)
    }

    fun selectGroup(index: Int) {
        groupView.selectedPeltedorGroupIndex = index
    }

    fun groupItems(): List<PeltedorGroupItem> = pages

    fun currentState(): ViewerState = ViewerState(pages, groupView.selectedPeltedorGroupIndex)

    /** Moves [step] groups on, if there is a group there. */
    private fun moveGroup(step: Int) {
        val next = (groupView.selectedPeltedorGroupIndex ?: 0) + step
        if (next in pages.indices) selectGroup(next)
    }

    private fun makePage(context: Context): InteractiveLayout =
        InteractiveLayout(context, config, tracker, localizationManager).apply {
            onClosed = { this@PeltedorDialog.dismiss() }
            onDismissed = { this@PeltedorDialog.dismiss() }
            onEvent = this@PeltedorDialog.onEvent
            // The viewer is complete at the end of the last group, or of the one group or story it plays.
            onGroupCompleted = {
                if (playMode != PlayMode.Default || groupView.selectedPeltedorGroupIndex == pages.lastIndex) onComplete() else moveGroup(1)
            }
            onPreviousGroup = { moveGroup(-1) }
            onProductsRequested = this@PeltedorDialog.onProductsRequested
            onWishlistUpdate = this@PeltedorDialog.onWishlistUpdate
            onStoryConditionCheck = this@PeltedorDialog.onStoryConditionCheck
            conditions = this@PeltedorDialog.conditions
            cart = this@PeltedorDialog.cart
        }
}

/** What the viewer shows: its groups and the selected one's index. */
internal data class ViewerState(val peltedorGroupItems: List<PeltedorGroupItem>, val selectedPeltedorGroupIndex: Int?)
