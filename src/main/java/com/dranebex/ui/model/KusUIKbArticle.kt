package com.dranebex.ui.model

import com.dranebex.core.models.kb.KusKbArticle

/**
 * A knowledge base article as the article screen shows it: in its embedded page.
 */
internal data class KusUIKbArticle(
    val id: String,
    val title: String?,
    val lang: String?,
    val slug: String,
    val hash: String,
    val articleEmbeddedUrl: String
)

internal fun KusKbArticle.asUIModel(embeddedUrl: String) = KusUIKbArticle(id, title, lang, slug, hash, embeddedUrl)
