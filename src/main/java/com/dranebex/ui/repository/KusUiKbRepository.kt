/*
 * Declares how the knowledge base articles last offered as deflection are stored, marked visited,
 * cleared and reported as last deflection data.
 */
package com.dranebex.ui.repository

import com.dranebex.core.models.chat.KusKbLastDeflectionData
import com.dranebex.core.models.kb.KusKbArticle

internal interface KusUiKbRepository {
    fun clear()
    fun setLastReceivedDeflectionArticles(articles: List<KusKbArticle>)
    fun kbDeflectArticleVisited(article: KusKbArticle)
    suspend fun getKbLastDeflectionData(): KusKbLastDeflectionData
}
