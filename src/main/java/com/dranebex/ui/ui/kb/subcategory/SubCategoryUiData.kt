/*
 * Holds a category's screen state: title, description, articles and sub-categories, all nullable
 * and defaulting to null.
 */
package com.dranebex.ui.ui.kb.subcategory

import com.dranebex.core.models.kb.KusKbArticle
import com.dranebex.core.models.kb.KusKbCategory

internal data class SubCategoryUiData(
    val title: String? = null,
    val categoryDescription: String? = null,
    val articles: List<KusKbArticle>? = null,
    val subCategories: List<KusKbCategory>? = null
)
