/*
 * Declares suspend lookups for knowledge base settings, categories and articles, each wrapped in a
 * KusResult. Every content lookup takes a Locale.
 */
package com.dranebex.core.providers

import com.dranebex.core.models.KusResult
import com.dranebex.core.models.kb.KusKbArticle
import com.dranebex.core.models.kb.KusKbCategory
import com.dranebex.core.models.kb.KusKnowledgeBaseConfig

import java.util.Locale

internal interface KusKbProvider {

    suspend fun getKnowledgeBaseSettings(): KusResult<KusKnowledgeBaseConfig>

    suspend fun fetchRootCategory(locale: Locale): KusResult<KusKbCategory>

    suspend fun fetchCategoryById(categoryId: String, locale: Locale): KusResult<KusKbCategory>

    suspend fun fetchFeaturedArticles(locale: Locale): KusResult<List<KusKbArticle>>

    suspend fun searchArticles(
        term: String,
        page: Int,
        pageSize: Int,
        locale: Locale
    ): KusResult<List<KusKbArticle>>

    /**
     * Unlike the other lookups, this one also takes a knowledgeBaseId alongside the locale; without
     * one, the chat settings' knowledge base is used.
     */
    suspend fun getArticleById(
        articleId: String,
        locale: Locale,
        knowledgeBaseId: String?
    ): KusResult<KusKbArticle>
}
