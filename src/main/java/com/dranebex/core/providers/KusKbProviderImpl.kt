package com.dranebex.core.providers

import com.dranebex.core.models.KusResult
import com.dranebex.core.models.kb.KusKbArticle
import com.dranebex.core.models.kb.KusKbCategory
import com.dranebex.core.models.kb.KusKnowledgeBaseConfig
import com.dranebex.core.repository.KusChatSettingRepository
import com.dranebex.core.repository.kb.KusKbRepository
import java.util.Locale

/**
 * The knowledge base provider; the knowledge base is the one that the chat settings name.
 */
internal class KusKbProviderImpl(
    private val kbRepository: KusKbRepository,
    private val chatSettingRepository: KusChatSettingRepository,
) : KusKbProvider {

    private suspend fun knowledgeBaseId(): String =
        chatSettingRepository.getChatSettings().dataOrNull?.knowledgeBaseId ?: "default"

    override suspend fun getKnowledgeBaseSettings(): KusResult<KusKnowledgeBaseConfig> =
        kbRepository.getKnowledgeBaseConfig(knowledgeBaseId())

    override suspend fun fetchRootCategory(locale: Locale): KusResult<KusKbCategory> =
        kbRepository.fetchRootCategory(locale, knowledgeBaseId())

    override suspend fun fetchCategoryById(categoryId: String, locale: Locale): KusResult<KusKbCategory> =
        kbRepository.fetchCategoryById(categoryId, locale, knowledgeBaseId())

    override suspend fun fetchFeaturedArticles(locale: Locale): KusResult<List<KusKbArticle>> =
        kbRepository.fetchFeaturedArticles(locale, knowledgeBaseId())

    override suspend fun searchArticles(term: String, page: Int, pageSize: Int, locale: Locale): KusResult<List<KusKbArticle>> =
        kbRepository.searchArticles(term, locale, knowledgeBaseId(), page, pageSize)

    override suspend fun getArticleById(articleId: String, locale: Locale, knowledgeBaseId: String?): KusResult<KusKbArticle> =
        kbRepository.getArticleById(articleId, locale, knowledgeBaseId ?: knowledgeBaseId())
}
