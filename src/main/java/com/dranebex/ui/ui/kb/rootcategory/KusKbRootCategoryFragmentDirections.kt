/*
 * Builds the NavDirections used by the knowledge base's root category screen. The search action
 * carries no arguments, while the sub-category and article actions each carry a single string id.
 */
package com.dranebex.ui.ui.kb.rootcategory

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.dranebex.ui.R

/**
 * Where the knowledge base's home leads: the search, a category, an article.
 */
internal class KusKbRootCategoryFragmentDirections private constructor() {
    private data class ActionWithId(override val actionId: Int, val key: String, val id: String) : NavDirections {
        override val arguments: Bundle
            get() = Bundle().apply { putString(key, id) }
    }

    companion object {
        fun actionFromCategoryToSearch(): NavDirections = ActionOnlyNavDirections(R.id.action_from_category_to_search)

        fun actionFromCategoryToSubCategory(categoryId: String): NavDirections =
            ActionWithId(R.id.action_from_category_to_sub_category, "categoryId", categoryId)

        fun actionFromCategoryToArticle(articleId: String): NavDirections =
            ActionWithId(R.id.action_from_category_to_article, "articleId", articleId)
    }
}
