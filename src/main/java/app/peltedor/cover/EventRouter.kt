/*
 * Adapts one two-argument invoke to eight different owners, with the kind given at construction
 * picking how owner, a and b are cast and where they go. Kind 0 and the default branch look up a
 * child view for a group and pass it a VideoSize. Kinds 1, 5 and 6 forward a group and an item to
 * the owner's onProductsRequested callback. Kinds 2 and 3 forward a string and a nullable Int to a
 * callback on the owner, and kind 4 posts a TaskRunnable to EventBus. Every branch returns Unit,
 * and nothing is kept between calls.
 */
package app.peltedor.cover

import app.peltedor.data.VideoSize
import app.peltedor.events.EventBus
import app.peltedor.functions.Operation2
import app.peltedor.model.PeltedorGroupItem
import app.peltedor.model.PeltedorItem
import app.peltedor.tasks.TaskRunnable
import app.ui.ReelsGroupAdapterHolder
import app.ui.StoryLayerView
import app.ui.ToastController
import app.zentabex.ZentaBexRecyclerView
import kotlin.jvm.internal.Lambda
import peltedor.layers.ZentaBexView
import zentabex.PeltedorZentaBexView2

// Two-argument callback whose target is chosen by kind
internal class EventRouter(
    private val owner: Any,
    private val kind: Int,
) : Lambda<Any>(2), Operation2 {

    /**
     * The casts are unchecked, so a kind paired with the wrong owner or argument types throws
     * ClassCastException at the first cast of that branch.
     */
    override fun invoke(a: Any?, b: Any?): Any = when (kind) {
        0 -> {
            val daldeLia = a as PeltedorGroupItem
            val size = b as VideoSize
            // If no story view matches the group, the safe call skips the size update and the
            // branch still returns Unit.
            LayerHost.findStoryView(owner as LayerHost, daldeLia)?.onVideoSizeChanged(size)
            Unit
        }
        1 -> {
            val storyLayerView = owner as StoryLayerView
            val group = a as PeltedorGroupItem
            val item = b as PeltedorItem
            // A null onProductsRequested makes the call a no-op.
            storyLayerView.onProductsRequested?.invoke(group, item)
            Unit
        }
        2 -> {
            val adapterHolder = owner as ReelsGroupAdapterHolder
            val source = a as String
            // A null event is passed on as null, not replaced with a default.
            val event = b as Int?
            adapterHolder.eventRouter?.invoke(source, event)
            Unit
        }
        3 -> {
            val controller = owner as ToastController
            val message = a as String
            val duration = b as Int?
            controller.onShowToast?.invoke(message, duration)
            Unit
        }
        4 -> {
            // Only b is used here; a is ignored and owner is passed on as a List.
            val layer = b as Int?

            val runnable =
                    TaskRunnable(26, layer, owner as List<*>)
            EventBus.post(runnable)
            Unit
        }
        5 -> {
            val view = owner as PeltedorZentaBexView2
            val group = a as PeltedorGroupItem
            val item = b as PeltedorItem
            view.onProductsRequested?.invoke(group, item)
            Unit
        }
        6 -> {
            val view = owner as ZentaBexView
            val group = a as PeltedorGroupItem
            val item = b as PeltedorItem
            view.onProductsRequested?.invoke(group, item)
            Unit
        }
        else -> {
            // Every kind outside 0 through 6 lands here, so an unknown kind is treated as the
            // vertical-feed recycler case.
            val feed = owner as ZentaBexRecyclerView
            val group = a as PeltedorGroupItem
            val size = b as VideoSize
            ZentaBexRecyclerView.findGroupView(feed, group)?.onVideoSizeChanged(size)
            Unit
        }
    }
}
