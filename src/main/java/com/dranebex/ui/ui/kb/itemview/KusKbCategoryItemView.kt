/*
 * Shows knowledge base categories as bold, tappable text rows, and a category's description as a
 * plain text row with no click handling. Both item views share one view holder type that wraps a
 * single TextView. Each declares its own feed item type id so the list can tell the rows apart.
 */
package com.dranebex.ui.ui.kb.itemview

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dranebex.core.models.kb.KusKbCategory
import com.dranebex.ui.R
import com.dranebex.ui.adapters.KusItemView
import com.dranebex.ui.ui.customviews.kusTextRow

/**
 * Told of the knowledge base category tapped.
 */
internal interface KbCategoryItemListener {
    fun onClick(category: KusKbCategory)
}

/**
 * A knowledge base category in a list: its title, which opens it.
 */
internal class KusKbCategoryItemView(
    private val listener: KbCategoryItemListener
) : KusItemView<KusKbCategory, KusKbCategoryItemViewHolder>(KusKbCategory::class.java) {
    override fun areItemsTheSame(oldItem: KusKbCategory, newItem: KusKbCategory) = oldItem.id == newItem.id

    override fun areContentsTheSame(oldItem: KusKbCategory, newItem: KusKbCategory) = oldItem == newItem

    override fun createViewHolder(parent: ViewGroup) = KusKbCategoryItemViewHolder(
        kusTextRow(parent).apply { setTypeface(typeface, android.graphics.Typeface.BOLD) }
    )

    override fun bindViewHolder(model: KusKbCategory, viewHolder: KusKbCategoryItemViewHolder) {
        viewHolder.title.text = model.title
        viewHolder.title.setOnClickListener { listener.onClick(model) }
    }

    override fun getFeedItemType() = R.id.kus_kb_category_item
}

internal class KusKbCategoryItemViewHolder(val title: TextView) : RecyclerView.ViewHolder(title)

/**
 * The description shown above a category's contents.
 */
internal data class KusKbCategoryDescription(val description: String)

internal class KusKbCategoryDescriptionItemView :
    KusItemView<KusKbCategoryDescription, KusKbCategoryItemViewHolder>(KusKbCategoryDescription::class.java) {
    /**
     * A description has no id, so identity is whole-value equality: any change to the text counts
     * as one row removed and another added, not as an update.
     */
    override fun areItemsTheSame(oldItem: KusKbCategoryDescription, newItem: KusKbCategoryDescription) = oldItem == newItem

    override fun areContentsTheSame(oldItem: KusKbCategoryDescription, newItem: KusKbCategoryDescription) = oldItem == newItem

    override fun createViewHolder(parent: ViewGroup) = KusKbCategoryItemViewHolder(
        kusTextRow(parent)
    )

    override fun bindViewHolder(model: KusKbCategoryDescription, viewHolder: KusKbCategoryItemViewHolder) {
        // Unlike a category row, no click listener is set here, so the description only displays
        // text.
        viewHolder.title.text = model.description
    }

    override fun getFeedItemType() = R.id.kus_kb_category_description_item
}
