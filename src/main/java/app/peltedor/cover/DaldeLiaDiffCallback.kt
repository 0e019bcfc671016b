/*
 * Tells DiffUtil how two untyped lists differ, with `callbackType` choosing how each element is
 * cast and compared. `areItemsTheSame` decides identity, so DiffUtil can match moved items, and
 * `areContentsTheSame` is asked only for matched pairs, to decide whether a redraw is needed. For
 * type 0 and any unlisted type, the content check is handed to `callbackTarget`, which must then
 * be the matching adapter class or the cast throws. Every element must also be of the class its
 * type expects, or the casts fail.
 */
package app.peltedor.cover

import androidx.recyclerview.widget.DiffUtil
import com.fentavio.peltedor.data.managers.product.STRCartItem
import com.fentavio.peltedor.data.managers.product.STRProductItem
import com.fentavio.peltedor.data.managers.product.STRProductVariant
import app.peltedor.model.PeltedorGroupItem
import app.peltedor.model.PeltedorItem
import app.zentabex.DaldeLiaAdapter as StorylyListAdapter

internal class DaldeLiaDiffCallback(
    private val oldList: List<Any?>,
    private val newList: List<Any?>,
    private val callbackTarget: Any,
    private val callbackType: Int
) : DiffUtil.Callback() {
    override fun getOldListSize() = oldList.size

    override fun getNewListSize() = newList.size

    /**
     * Type 0 has no case here and falls to the `else` group-id check.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean = when (callbackType) {
        // Compare by tag, falling back to group id
        1, 7 -> {
            // Example: an old item with tag "a" matches a new item whose tag is null but whose
            // groupId is "a".
            val old = oldList[oldItemPosition] as PeltedorGroupItem?
            val new = newList[newItemPosition] as PeltedorGroupItem?
            (old?.tag ?: old?.groupId) == (new?.tag ?: new?.groupId)
        }

        // These types rely on the elements' own `equals`.
        2, 3, 4, 6 -> oldList[oldItemPosition] == newList[newItemPosition]

        5, 8 -> {
            val old = oldList[oldItemPosition] as PeltedorItem?
            val new = newList[newItemPosition] as PeltedorItem?
            old?.storyId == new?.storyId
        }

        else -> {
            val old = oldList[oldItemPosition] as PeltedorGroupItem?
            val new = newList[newItemPosition] as PeltedorGroupItem?
            old?.groupId == new?.groupId
        }
    }

    /**
     * The suppression covers the unchecked cast to `List<STRProductItem>` in type 6.
     */
    @Suppress("UNCHECKED_CAST")
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean = when (callbackType) {
        // Requires `callbackTarget` to be a PeltedorGroupListAdapter.
        0 -> {
            val old = oldList[oldItemPosition] as PeltedorGroupItem?
            val new = newList[newItemPosition] as PeltedorGroupItem?
            (callbackTarget as PeltedorGroupListAdapter).areContentsSame(old, new)
        }

        // Content for these types is judged by groupId alone, so changes in other fields never
        // trigger a redraw.
        1, 7 -> {
            val old = oldList[oldItemPosition] as PeltedorGroupItem?
            val new = newList[newItemPosition] as PeltedorGroupItem?
            old?.groupId == new?.groupId
        }

        2 -> {
            // Both sides must be non-null; a pair of nulls counts as changed. Otherwise the item
            // content, quantity, total price and old total price must all match.
            val old = oldList[oldItemPosition] as STRCartItem?
            val new = newList[newItemPosition] as STRCartItem?
            old != null && old.item?.isContentSame(new?.item) == true &&
                new != null && old.quantity == new.quantity &&
                old.totalPrice == new.totalPrice &&
                old.oldTotalPrice == new.oldTotalPrice
        }

        3 -> oldList[oldItemPosition] as String? == newList[newItemPosition] as String?

        4 -> {
            // Variants match when both their value and their enabled flag are equal.
            val old = oldList[oldItemPosition] as STRProductVariant?
            val new = newList[newItemPosition] as STRProductVariant?
            old?.value == new?.value && old?.isEnabled == new?.isEnabled
        }

        5, 8 -> {
            val old = oldList[oldItemPosition] as PeltedorItem?
            val new = newList[newItemPosition] as PeltedorItem?
            old?.storyId == new?.storyId
        }

        6 -> {
            // Only the first product of each list is compared, on title, image URLs, price and
            // sales price.
            val oldProducts = oldList[oldItemPosition] as List<STRProductItem>?
            val newProducts = newList[newItemPosition] as List<STRProductItem>?

            oldProducts?.first()?.title == newProducts?.first()?.title &&
                oldProducts?.first()?.imageUrls == newProducts?.first()?.imageUrls &&
                oldProducts?.first()?.price == newProducts?.first()?.price &&
                oldProducts?.first()?.salesPrice == newProducts?.first()?.salesPrice
        }

        else -> {
            // Covers type 0's siblings beyond 8, and requires `callbackTarget` to be the adapter
            // imported as StorylyListAdapter.
            val old = oldList[oldItemPosition] as PeltedorGroupItem?
            val new = newList[newItemPosition] as PeltedorGroupItem?
            (callbackTarget as StorylyListAdapter).areGroupItemsEqual(old, new)
        }
    }
}
