package app.peltedor.presenter

import android.view.MotionEvent
import app.peltedor.data.AnalyticsEvent
import app.peltedor.model.PeltedorLayerItem
import com.fentavio.peltedor.data.managers.product.STRProductItem
import daldelia.ui.PAYLOAD
import event.EventParams

/**
 * A story page's one-argument layer callbacks: [kind] 0 hands a layer's touch on to the page's touch
 * handler, 1 shows the user story's centre part once the story's metadata is ready, 2 starts the
 * story's time once its layers are added.
 */
internal class LayerEventCallback(private val presenter: InteractiveLayout, private val kind: Int) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        when (kind) {
            // The page's size goes with each touch, as TouchDispatcher kind 0 gives it: taps are placed by it.
            0 -> (p1 as? MotionEvent)?.let {
                presenter.actionManager.layoutSize = Pair(presenter.binding.root.width, presenter.binding.root.height)
                presenter.actionManager.touchHandler?.handleTouch(it)
            }
            1 -> presenter.centerView.peltedorItem = presenter.peltedorItem
            else -> presenter.onAllLayersAdded(p1)
        }
    }
}

/** A layer's action was tapped (layer, link, components). */
internal class ActionClickCallback(private val presenter: InteractiveLayout, private val kind: Int) : (Any?, Any?, Any?) -> Unit {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?) = presenter.onUserActionClicked(p1, p2)
}

/**
 * A user's reaction on a layer (an answer, a like, a comment): its event is tracked for the page's
 * story with its parameters and the layer's callback hears that it was taken, and an answer on a
 * layer that conditions name (poll, quiz, image quiz) has the page check its locked stories.
 */
internal class ReactionCallback(private val presenter: InteractiveLayout, private val kind: Int) : (Any?, Any?, Any?, Any?, Any?) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?, p5: Any?) {
        (p1 as? AnalyticsEvent)?.let { presenter.tracker.track(it, presenter.peltedorGroupItem, presenter.peltedorItem, p4 as? EventParams) }
        (p5 as? (Boolean) -> Unit)?.invoke(true)
        if ((p2 as? PeltedorLayerItem)?.type in listOf("poll", "quiz", "image_quiz")) presenter.onStoryConditionCheck()
    }
}

/** A product's wishlist button: (product, added) go to the viewer. */
internal class WishlistCallback(private val presenter: InteractiveLayout, private val kind: Int) : (Any?, Any?, Any?, Any?) -> Unit {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?) {
        val product = p1 as? STRProductItem ?: return
        presenter.onWishlistUpdate?.invoke(product, p2 == true)
    }
}

/**
 * The group's callbacks: [kind] 0 asks the viewer for a story's products (story, layer), 1 is the
 * header's report of a tap on its sponsored label (group, story, click), whose link opens.
 */
internal class GroupViewCallback(private val presenter: InteractiveLayout, private val kind: Int) :
    (Any?, Any?) -> Unit, (Any?, Any?, Any?) -> Unit {
    override fun invoke(p1: Any?, p2: Any?) {
        presenter.onProductsRequested?.invoke(p1, p2)
    }

    override fun invoke(p1: Any?, p2: Any?, p3: Any?) {
        (p3 as? PAYLOAD.ClickEvent)?.let { presenter.onUserActionClicked(null, it.value) }
    }
}
