/*
 * Builds the navigation actions that leave the sub-category screen: to another sub-category, to an
 * article, and to search. Each argument-carrying action pairs a navigation resource id with a
 * Bundle under the key "categoryId" or "articleId", which the destination reads back by that same
 * name. The private constructor leaves the companion functions as the only way to create these
 * directions.
 */
package com.dranebex.ui.ui.kb.subcategory

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.dranebex.ui.R

class KusKbSubCategoryFragmentDirections private constructor() {
    companion object {
        fun actionFromSubCategoryToSubCategory(categoryId: String): NavDirections =
            ActionFromSubCategoryToSubCategory(
                categoryId
            )

        /**
         * When called with no argument, the article id defaults to "1", matching the data class
         * default.
         */
        fun actionFromSubCategoryToArticle(
            articleId: String = "1"
        ): NavDirections = ActionFromSubCategoryToArticle(
            articleId
        )

        /**
         * Search takes no arguments, so a plain action id is enough.
         */
        fun actionFromSubCategoryToSearch(): NavDirections =
            ActionOnlyNavDirections(R.id.action_from_sub_category_to_search)
    }

    data class ActionFromSubCategoryToSubCategory(
        val categoryId: String
    ) : NavDirections {
        override val actionId: Int = R.id.action_from_sub_category_to_sub_category

        /**
         * A new Bundle is built on every read, so changes a caller makes to one Bundle do not
         * reach later reads.
         */
        override val arguments: Bundle
            get() {
                return Bundle()
                    .apply {
                        putString("categoryId", this@ActionFromSubCategoryToSubCategory.categoryId)
                    }
            }
    }

    data class ActionFromSubCategoryToArticle(
        val articleId: String = "1"
    ) : NavDirections {
        override val actionId: Int = R.id.action_from_sub_category_to_article

        override val arguments: Bundle
            get() {
                return Bundle()
                    .apply {
                        putString("articleId", this@ActionFromSubCategoryToArticle.articleId)
                    }
            }
    }
}
