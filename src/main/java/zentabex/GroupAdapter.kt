/*
 * Turns the owning GroupRecyclerView's group list into pages, building one PeltedorZentaBexView
 * per holder and pointing its callbacks and shared data back at that list. The holder's lifecycle
 * drives each page in turn: binding hands over the list and cart and stages the item for the
 * position. Attaching makes the staged item current and shows it. Detaching puts any stories held
 * in the view's peltedorItems back into the group at their saved positions, then resets the view.
 */
package zentabex

import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import app.peltedor.model.PeltedorItem

/**
 * Adapter with no data of its own. Count and binding both read peltedorGroupItems on the owning
 * GroupRecyclerView.
 */
internal class GroupAdapter(
    private val recyclerView: GroupRecyclerView
) : RecyclerView.Adapter<GroupViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupViewHolder = GroupViewHolder(
        this,
        PeltedorZentaBexView(
            context = parent.context,
            tracker = recyclerView.peltedorTracker,
            config = recyclerView.config,
            localizationManager = recyclerView.localizationManager
        ).apply {
            layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
            )

            onClosed = { recyclerView.onClosed.invoke() }
            // A drag on any page's bottom sheet pauses whichever group is selected, not
            // necessarily this page.
            onBottomSheetDrag = { recyclerView.pauseSelected() }
            onDismissed = { recyclerView.onDismissed.invoke() }
            onGroupCompleted = recyclerView::onGroupCompleted
            // These copy whatever the list holds when the holder is created, so a later
            // reassignment on the list does not reach existing pages; onClosed and onDismissed
            // above are wrapped in lambdas and read the list's current value each time they fire.
            onPeltedorActionClicked = recyclerView.onPeltedorActionClicked
            onStoryLayerInteraction = recyclerView.onStoryLayerInteraction
            onStoryConditionCheck = recyclerView.onStoryConditionCheck
            conditions = recyclerView.conditions
            onProductsRequested = recyclerView.onProductsRequested
            onWishlistUpdate = recyclerView.onWishlistUpdate
            onPeltedorGroupStart = recyclerView.onPeltedorGroupStart
            onEvent = recyclerView.onEvent
        }
    )

    override fun getItemCount(): Int = recyclerView.peltedorGroupItems.size

    override fun onBindViewHolder(holder: GroupViewHolder, position: Int) {
        with(holder.view) {
            peltedorGroupItems = recyclerView.peltedorGroupItems
            // getOrNull leaves a stale position null instead of throwing. The item is only staged
            // here and becomes peltedorGroupItem when the view attaches.
            tempPeltedorGroupItem = recyclerView.peltedorGroupItems.getOrNull(position)
            cart = recyclerView.cart
        }
    }

    override fun onViewAttachedToWindow(holder: GroupViewHolder) {
        super.onViewAttachedToWindow(holder)
        holder.view.let {
            // The staged item is only made current on attach, so a page bound ahead of time does
            // not show or start its group early.
            it.peltedorGroupItem = it.tempPeltedorGroupItem
            it.showCurrentItem()
        }
    }

    override fun onViewDetachedFromWindow(holder: GroupViewHolder) {
        super.onViewDetachedFromWindow(holder)
        holder.view.let { groupView ->
            val iterator = groupView.peltedorItems.iterator()
            while (iterator.hasNext()) {
                val (position: Int, story: PeltedorItem) = iterator.next()

                // Example: with 3 stories, a saved entry at position 5 is appended, giving 4,
                // while one at position 3 goes through add(3, story), which is also an append;
                // with no current group, entries are still removed without being restored.
                if (position > (groupView.peltedorGroupItem?.stories?.size ?: 0)) {
                    groupView.peltedorGroupItem?.let { it.stories = it.stories + story }
                } else {
                    groupView.peltedorGroupItem?.let { it.stories = it.stories.toMutableList().apply { add(position, story) } }
                }

                // Each entry is dropped once restored, so peltedorItems is empty afterwards.
                iterator.remove()
            }
            // The reset runs after the stories are restored, so it works on the full list.
            groupView.resetAndReload()
        }
    }
}
