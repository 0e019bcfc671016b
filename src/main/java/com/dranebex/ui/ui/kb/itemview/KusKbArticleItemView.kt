/*
 * Shows a knowledge base article as one tappable text row in a KusItemView-driven list, and passes
 * each tap to a KbArticleItemListener. When the list changes, rows are matched by article id, and
 * the whole model is compared to decide whether a row must be rebound.
 */
package com.dranebex.ui.ui.kb.itemview

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dranebex.core.models.kb.KusKbArticle
import com.dranebex.ui.R
import com.dranebex.ui.adapters.KusItemView
import com.dranebex.ui.ui.customviews.kusTextRow

/**
 * Told of the knowledge base article tapped.
 */
internal interface KbArticleItemListener {
    fun onClick(article: KusKbArticle)
}

/**
 * A knowledge base article in a list: its title, which opens it.
 */
internal class KusKbArticleItemView(
    private val listener: KbArticleItemListener
) : KusItemView<KusKbArticle, KusKbArticleItemViewHolder>(KusKbArticle::class.java) {
    /**
     * Rows are matched by id, so an article that keeps its id but has a new title is rebound in
     * place rather than treated as a new row.
     */
    override fun areItemsTheSame(oldItem: KusKbArticle, newItem: KusKbArticle) = oldItem.id == newItem.id

    override fun areContentsTheSame(oldItem: KusKbArticle, newItem: KusKbArticle) = oldItem == newItem

    override fun createViewHolder(parent: ViewGroup) = KusKbArticleItemViewHolder(
        kusTextRow(parent)
    )

    override fun bindViewHolder(model: KusKbArticle, viewHolder: KusKbArticleItemViewHolder) {
        viewHolder.title.text = model.title
        // The click listener is set again on every bind and captures this model, so a recycled row
        // reports the article it now shows.
        viewHolder.title.setOnClickListener { listener.onClick(model) }
    }

    override fun getFeedItemType() = R.id.kus_kb_article_item
}

internal class KusKbArticleItemViewHolder(val title: TextView) : RecyclerView.ViewHolder(title)
