/*
 * Defines how a single KusKbArticle row is diffed, created and bound inside the nested article
 * list that KusKbArticleChatMessageItemViewHolder builds. Rows are matched by articleId and
 * compared by equality. Binding forwards the article and the shared KbArticleClickListener to
 * KusKbArticleListItemViewHolder.
 */
package com.dranebex.ui.ui.chat.itemview

import android.view.ViewGroup
import com.dranebex.core.models.kb.KusKbArticle
import com.dranebex.ui.R
import com.dranebex.ui.adapters.KusItemView

internal class KusKbArticleListItemView(
    private val clickListener: KbArticleClickListener
) : KusItemView<KusKbArticle, KusKbArticleListItemViewHolder>(KusKbArticle::class.java) {

    /**
     * Two articles with the same articleId count as one row even if their titles differ.
     */
    override fun areItemsTheSame(oldItem: KusKbArticle, newItem: KusKbArticle): Boolean {
        return oldItem.articleId == newItem.articleId

    }

    override fun areContentsTheSame(oldItem: KusKbArticle, newItem: KusKbArticle): Boolean {
        return oldItem == newItem
    }

    override fun createViewHolder(parent: ViewGroup): KusKbArticleListItemViewHolder {
        return KusKbArticleListItemViewHolder.from(parent)
    }

    override fun bindViewHolder(
        model: KusKbArticle,
        viewHolder: KusKbArticleListItemViewHolder
    ) {
        viewHolder.bind(model, clickListener)
    }

    override fun getFeedItemType(): Int {
        return R.layout.kus_item_kb_article_list
    }
}
