/*
 * A knowledge base category tree: each category nests its subcategories and articles, all empty
 * lists by default.
 */
package com.dranebex.core.models.kb

data class KusKbCategory(
    val id: String,
    val title: String? = null,
    val description: String? = null,
    val positions: List<String> = emptyList(),
    val categoryPositions: List<String> = emptyList(),
    val subcategories: List<KusKbCategory> = emptyList(),
    val articles: List<KusKbArticle> = emptyList()
)
