package com.dranebex.core.models.chat

/**
 * The knowledge base articles that were offered before the customer wrote, and which were seen.
 */
data class KusKbLastDeflectionData(val articles: MutableList<KusKbLastDeflectionArticleVisitedData> = mutableListOf())

/**
 * One offered article: seen is 1 when the customer opened it, else 0.
 */
data class KusKbLastDeflectionArticleVisitedData(
    val seen: Int,
    val articleId: String,
    val id: String,
    val lang: String?,
    val title: String?,
    val link: String
)
