package com.dranebex.ui.ui.chat.itemview

import com.dranebex.core.models.kb.KusKbArticle

/**
 * Told of the knowledge base article picked among those that a message offers.
 */
internal interface KbArticleClickListener {
    fun kbArticleClicked(article: KusKbArticle)
}
