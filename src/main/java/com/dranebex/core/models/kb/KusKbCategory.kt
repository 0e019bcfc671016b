package com.dranebex.core.models.kb

data class KusKbCategory(
    val id: String,
    val name: String? = null,
    val description: String? = null,
    val positions: List<String> = emptyList(),
    val categoryPositions: List<String> = emptyList(),
    val subcategories: List<KusKbCategory>? = null,
    val articles: List<KusKbArticle>? = null
)
