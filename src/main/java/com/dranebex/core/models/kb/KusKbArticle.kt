/*
 * A knowledge base article as the search, featured and article calls return it. Only id has no
 * default; the other text fields default to empty or null, and the counts default to zero.
 */
package com.dranebex.core.models.kb

data class KusKbArticle(
    val id: String,
    val title: String? = null,
    val slug: String = "",
    val lang: String? = null,
    val hash: String = "",
    val body: String = "",
    val featured: Boolean = false,
    val categoryId: String? = null,
    val position: Int = 0,
    val viewCount: Int = 0,
    val knowledgeBaseId: String = "",
    val description: String = "",
    val createdAt: String = "",
    val updatedAt: String = "",
    val kbUrl: String? = null,
    val articleEmbeddedUrl: String? = null,
    val articleId: String? = null
)
