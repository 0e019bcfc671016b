/*
 * Supplies group cards to the owning ZentaBexRecyclerView, reading its list through a
 * ScreenObserver delegate and its config, settings and selection callback from the feed view
 * passed in. Each holder wraps a GroupCardView, and binding hands the item to both the card and
 * its inner GroupCardViewHolder. Clicks resolve the item by the view's current adapter position.
 * Detaching a view releases its inner holder.
 */
package app.zentabex

import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import app.peltedor.accessibility.GroupAccessibilityDelegate
import app.peltedor.model.PeltedorGroupItem
import app.peltedor.cover.ScreenObserver

internal class DaldeLiaAdapter(
    private val feedView: ZentaBexRecyclerView
) : RecyclerView.Adapter<ActionConsumer>(), DaldeLiaListAdapter {

    /**
     * Starts with four null entries, so before any data arrives getItemCount reports 4 (or less if
     * capped), and each null is bound as-is.
     */
    var peltedorGroupItems: List<PeltedorGroupItem?> by ScreenObserver(mutableListOf<PeltedorGroupItem?>().apply {repeat(4){add(null)} }, this, feedView, 5)

    /**
     * Two null groups compare equal; a null against a non-null group is equal only if every
     * compared field of the non-null one is null.
     */
    fun areGroupItemsEqual(groupA: PeltedorGroupItem?, groupB: PeltedorGroupItem?): Boolean {
        return (groupA?.groupId == groupB?.groupId && groupA?.seen == groupB?.seen && groupA?.title == groupB?.title
                && groupA?.iconImageUrl == groupB?.iconImageUrl && groupA?.iconVideoUrl == groupB?.iconVideoUrl
                && groupA?.iconThumbnailUrl == groupB?.iconThumbnailUrl && groupA?.pinned == groupB?.pinned)
    }

    /**
     * A configured maxItemCount caps the list size.
     */
    override fun getItemCount(): Int =
        feedView.config.maxItemCount?.let { minOf(it, this.peltedorGroupItems.size) } ?: this.peltedorGroupItems.size

    override fun onBindViewHolder(holder: ActionConsumer, position: Int) {
        // Views that are not GroupCardView are left unbound.
        val groupView = (holder.itemView as? GroupCardView) ?: return
        val item = this.peltedorGroupItems[position]
        (groupView.daldeLiaView as? GroupCardViewHolder)?.setPeltedorGroupItem(item)

        groupView.setPeltedorGroupItem(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ActionConsumer {
        val groupView = GroupCardView(parent.context, feedView.config, feedView.settings)
        groupView.setOnClickListener {
            // The position is read at click time, because bound positions shift; NO_POSITION (-1)
            // and null entries make getOrNull yield null, so the click is ignored.
            val item = peltedorGroupItems.getOrNull(feedView.getChildAdapterPosition(groupView)) ?: return@setOnClickListener
            feedView.onPeltedorGroupSelected?.invoke(item)
        }
        // Passing a lambda lets the delegate read the current item count on each call instead of a
        // snapshot.
        ViewCompat.setAccessibilityDelegate(groupView, GroupAccessibilityDelegate { itemCount })
        return ActionConsumer(groupView)
    }

    override fun onViewDetachedFromWindow(holder: ActionConsumer) {
        super.onViewDetachedFromWindow(holder)
        // Releases the inner holder whenever its card leaves the window; it is set again on the
        // next bind.
        val groupView = (holder.itemView as? GroupCardView) ?: return
        (groupView.daldeLiaView as? GroupCardViewHolder)?.release()
    }
}
