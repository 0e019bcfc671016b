/*
 * Keeps the articles last offered for deflection and the articles the user visited, in two
 * insertion-ordered sets. It builds the last deflection data from them on a background dispatcher.
 * Each offered article is reported with seen set to 1 if it is in the visited set, else 0, and
 * with a link built from its fields.
 */
package com.dranebex.ui.repository

import com.dranebex.core.models.chat.KusKbLastDeflectionArticleVisitedData
import com.dranebex.core.models.chat.KusKbLastDeflectionData
import com.dranebex.core.models.kb.KusKbArticle
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class KusUiKbRepositoryImpl(
    private val defaultDispatcher: CoroutineDispatcher = Dispatchers.Default,
    private val visitedKbDeflectArticles:  MutableSet<KusKbArticle> = linkedSetOf(),
    private val lastDeflectionArticles: MutableSet<KusKbArticle> = linkedSetOf(),
)  : KusUiKbRepository {
    override fun clear() {
        visitedKbDeflectArticles.clear()
        lastDeflectionArticles.clear()
    }

    /**
     * Replaces the offered articles but keeps the visited set, so a visit still counts if the same
     * article is offered again before clear().
     */
    override fun setLastReceivedDeflectionArticles(articles: List<KusKbArticle>) {
        lastDeflectionArticles.apply {
            clear()
            addAll(articles)
        }
    }


    override fun kbDeflectArticleVisited(article: KusKbArticle) {
        visitedKbDeflectArticles.add(article)
    }

    override suspend fun getKbLastDeflectionData(): KusKbLastDeflectionData =
        withContext(defaultDispatcher) {
            val data = KusKbLastDeflectionData(
                articles = lastDeflectionArticles.map { article ->
                    val visited = if (visitedKbDeflectArticles.contains(article)) 1 else 0
                    // E.g. kbUrl k, lang en, slug s and hash h give the link k/en/s-h.
                    KusKbLastDeflectionArticleVisitedData(
                        seen = visited,
                        articleId = article.articleId.orEmpty(),
                        id = article.id,
                        lang = article.lang,
                        title = article.title,
                        link = "${article.kbUrl}/${article.lang}/${article.slug}-${article.hash}"
                    )
                }.toMutableList()
            )
           data
        }
}
