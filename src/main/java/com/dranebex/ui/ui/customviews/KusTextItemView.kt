/*
 * Lets a list show a plain line of text: KusTextItemView builds each row with kusTextRow and sets
 * the item's string on bind, comparing items by their text alone.
 */
package com.dranebex.ui.ui.customviews

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dranebex.ui.R
import com.dranebex.ui.adapters.KusItemView

/**
 * A line of text among a list's items.
 */
internal data class KusTextItem(val text: String)

internal class KusTextItemView : KusItemView<KusTextItem, KusTextItemViewHolder>(KusTextItem::class.java) {
    /**
     * Two rows with equal text are the same item.
     */
    override fun areItemsTheSame(oldItem: KusTextItem, newItem: KusTextItem) = oldItem == newItem

    override fun areContentsTheSame(oldItem: KusTextItem, newItem: KusTextItem) = oldItem == newItem

    override fun createViewHolder(parent: ViewGroup) = KusTextItemViewHolder(
        kusTextRow(parent)
    )

    override fun bindViewHolder(model: KusTextItem, viewHolder: KusTextItemViewHolder) {
        viewHolder.text.text = model.text
    }

    /**
     * An id resource, not a layout, serves as the type, because the row is built in code instead
     * of being inflated.
     */
    override fun getFeedItemType() = R.id.kus_text_item
}

internal class KusTextItemViewHolder(val text: TextView) : RecyclerView.ViewHolder(text)

/**
 * A padded text row of a list, as wide as the list.
 */
internal fun kusTextRow(parent: ViewGroup) = TextView(parent.context).apply {
    /**
     * Converts 16 dp to pixels; for example, at density 2.0 this gives 32 px on each side.
     */
    val padding = (16 * resources.displayMetrics.density).toInt()
    setPadding(padding, padding, padding, padding)
    /**
     * RecyclerView.LayoutParams fit a list parent: full width, with height following the text.
     */
    layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
}
