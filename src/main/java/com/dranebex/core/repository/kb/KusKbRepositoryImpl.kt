/*
 * Serves knowledge base articles, categories and settings from a remote API, and keeps fetched
 * categories and articles in memory for later calls. Each public call moves to the IO dispatcher
 * and calls the service. Any exception there becomes a logged KusResult.Error instead of being
 * thrown. Search and category fetches feed the shared article set, which getArticleById checks
 * before going to the network. Category fetches are paged: the entries already held for a category
 * set the offset of the next request, and the new page is merged onto them, so repeated calls load
 * more of the same category.
 */
package com.dranebex.core.repository.kb

import com.dranebex.core.exception.KusApplicationException
import com.dranebex.core.models.KusResult
import com.dranebex.core.models.kb.KusKbArticle
import com.dranebex.core.models.kb.KusKbCategory
import com.dranebex.core.models.kb.KusKnowledgeBaseConfig
import com.dranebex.core.network.api.KusPublicKbApi
import com.dranebex.core.utils.extensions.formattedLanguage
import com.dranebex.core.utils.log.KusLog
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.Locale

/**
 * categoriesMap is keyed by category id and also receives each fetched subcategory. articles
 * collects every article returned by search or category fetches. kbSettings, when given, is
 * returned by getKnowledgeBaseConfig without a server call.
 */
class KusKbRepositoryImpl(
    private val service: KusPublicKbApi,
    private var categoriesMap: MutableMap<String, KusKbCategory> = mutableMapOf(),
    private var articles: MutableSet<KusKbArticle> = mutableSetOf(),
    private var kbSettings: KusResult<KusKnowledgeBaseConfig>? = null,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
) : KusKbRepository {

    /**
     * Any failure, whatever its cause, is reported as a not-found error. The result is not stored
     * in kbSettings, so each call made without preset settings reaches the server again.
     */
    private suspend fun fetchKnowledgeBaseConfig(knowledgeBaseId: String): KusResult<KusKnowledgeBaseConfig> =
        withContext(ioDispatcher) {
            try {
                KusResult.Success(service.getKnowledgeBaseSettings(knowledgeBaseId))
            } catch (ex: Exception) {
                KusLog.kusLogError(
                    "Error while getting Knowledge Base Settings for Knowledge Base with ID $knowledgeBaseId",
                    ex
                )
                KusResult.Error(KusApplicationException("Knowledge Base with id $knowledgeBaseId not found"))
            }
        }

    override suspend fun searchArticles(
        term: String,
        locale: Locale?,
        knowledgeBaseId: String,
        page: Int?,
        pageSize: Int?
    ): KusResult<List<KusKbArticle>> {
        return withContext(ioDispatcher) {
            return@withContext try {
                val searchArticles =
                    service.searchArticles(
                        term = term,
                        locale = locale?.formattedLanguage(),
                        kb = knowledgeBaseId,
                        page = page,
                        pageSize = pageSize
                    )
                // Results also go into the shared article set, so getArticleById can answer later
                // requests for them without a network call.
                this@KusKbRepositoryImpl.articles.addAll(searchArticles)
                KusResult.Success(searchArticles)
            } catch (ex: Exception) {
                KusLog.kusLogError("Error while searching KB Articles from server", ex)
                KusResult.Error(ex)
            }
        }
    }

    /**
     * Example: if the held category has 3 positions and 2 categoryPositions, the request uses
     * offset 5 and the returned page is appended after those entries. With nothing held, the
     * offset is 0 and the fetched page is stored as it comes.
     */
    override suspend fun fetchCategoryById(
        categoryId: String,
        locale: Locale?,
        knowledgeBaseId: String
    ): KusResult<KusKbCategory> {
        return withContext(ioDispatcher) {
            return@withContext try {
                // Skip the entries already loaded for this category
                val offset =
                    this@KusKbRepositoryImpl.categoriesMap[categoryId]?.let { category ->
                        category.positions.size + category.categoryPositions.size
                    } ?: 0
                val fetchedCategory =
                    service.getCategory(
                        categoryId = categoryId,
                        offset = offset,
                        locale = locale?.formattedLanguage(),
                        kb = knowledgeBaseId
                    ).let { page ->
                        // A later page adds to the entries held, so each fetch gives the whole category.
                        categoriesMap[categoryId]?.takeIf { offset > 0 }?.let { held ->
                            page.copy(positions = held.positions + page.positions,
                                categoryPositions = held.categoryPositions + page.categoryPositions,
                                subcategories = held.subcategories + page.subcategories,
                                articles = held.articles + page.articles)
                        } ?: page
                    }
                with(fetchedCategory) {
                    this@KusKbRepositoryImpl.categoriesMap[id] = this
                    // Subcategories are cached as returned, so a later fetch of one of them takes
                    // its offset from the entries that subcategory object already holds.
                    subcategories?.forEach { this@KusKbRepositoryImpl.categoriesMap[it.id] = it }
                    articles?.let { fetchedArticles ->
                        this@KusKbRepositoryImpl.articles.addAll(fetchedArticles)
                    }
                }
                KusResult.Success(fetchedCategory)
            } catch (ex: Exception) {
                KusLog.kusLogError("Error while fetching KB Category by Id from server", ex)
                KusResult.Error(ex)
            }
        }
    }

    override suspend fun getArticleById(
        articleId: String,
        locale: Locale?,
        knowledgeBaseId: String
    ): KusResult<KusKbArticle> {
        return withContext(ioDispatcher) {
            // A blank id fails at once, without touching the cache or the server.
            return@withContext if (articleId.isBlank()) {
                KusResult.Error(KusApplicationException("Cannot fetch article with blank id"))
            } else {
                try {
                    // A cached article is returned whatever locale is requested. Only a cache miss
                    // calls the service, and the article it returns is not added to the cache.
                    val article =
                        this@KusKbRepositoryImpl.articles.firstOrNull { it.id == articleId }
                            ?: service.getArticle(
                                articleId,
                                locale?.formattedLanguage(),
                                knowledgeBaseId
                            )
                    KusResult.Success(article)
                } catch (ex: Exception) {
                    KusLog.kusLogError("Error while getting KB Article with id", ex)
                    // Every failure, from the network or elsewhere, comes back as the same
                    // not-found error.
                    KusResult.Error(KusApplicationException("Article with id $articleId not found"))
                }
            }
        }
    }

    override suspend fun fetchFeaturedArticles(
        locale: Locale?,
        knowledgeBaseId: String
    ): KusResult<List<KusKbArticle>> {
        return withContext(ioDispatcher) {
            return@withContext try {
                // Featured articles are passed straight through and are not added to the article
                // cache.
                KusResult.Success(
                    service.getFeaturedArticles(
                        locale = locale?.formattedLanguage(),
                        kb = knowledgeBaseId
                    )
                )
            } catch (ex: Exception) {
                KusLog.kusLogError("Error while fetching featured articles from server", ex)
                KusResult.Error(ex)
            }
        }
    }

    override suspend fun fetchRootCategory(
        locale: Locale?,
        knowledgeBaseId: String
    ): KusResult<KusKbCategory> {
        return withContext(ioDispatcher) {
            return@withContext try {
                val rootCategory =
                    service.getRootCategory(
                        locale = locale?.formattedLanguage(),
                        kb = knowledgeBaseId
                    )
                // fetchCategoryById catches its own failures and returns them as an Error, so the
                // catch below only sees failures of getRootCategory. The first call loads the
                // root's first page, and each later call loads the next page and merges it.
                fetchCategoryById(rootCategory.id, locale, knowledgeBaseId).also {
                    if (it is KusResult.Success) {
                        this@KusKbRepositoryImpl.categoriesMap[it.data.id] = it.data
                    }
                }
            } catch (ex: Exception) {
                KusLog.kusLogError("Error while fetching Root KB Category from server", ex)
                KusResult.Error(ex)
            }
        }
    }

    // Settings passed in at construction take precedence over a server fetch
    override suspend fun getKnowledgeBaseConfig(knowledgeBaseId: String): KusResult<KusKnowledgeBaseConfig> =
        kbSettings ?: fetchKnowledgeBaseConfig(knowledgeBaseId)
}
