package com.dranebex.core.models.chat

/**
 * The knowledge base articles that were offered before the customer wrote.
 */
data class KusKbLastDeflectionData(
    val articles: List<String> = emptyList(),
    val query: String? = null,
    val clickedArticles: List<String>? = null
)
