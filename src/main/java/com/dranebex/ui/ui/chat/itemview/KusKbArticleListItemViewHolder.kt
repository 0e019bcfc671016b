/*
 * Holds one article row. bind writes the title and installs a click handler that reports the bound
 * article to the KbArticleClickListener. from() inflates the row layout without attaching it to
 * the parent.
 */
package com.dranebex.ui.ui.chat.itemview

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dranebex.core.models.kb.KusKbArticle
import com.dranebex.ui.databinding.KusItemKbArticleListBinding

internal class KusKbArticleListItemViewHolder private constructor(
    val binding: KusItemKbArticleListBinding
) : RecyclerView.ViewHolder(binding.root) {

    fun bind(data: KusKbArticle, clickListener: KbArticleClickListener) {
        binding.title.text = data.title
        // The handler is replaced on every bind, so a recycled row reports its current article and
        // not the one it showed before.
        binding.root.setOnClickListener { clickListener.kbArticleClicked(data) }
    }

    companion object {
        fun from(parent: ViewGroup): KusKbArticleListItemViewHolder {
            val layoutInflater = LayoutInflater.from(parent.context)
            val binding = KusItemKbArticleListBinding.inflate(layoutInflater, parent, false)
            return KusKbArticleListItemViewHolder(binding)
        }
    }
}
