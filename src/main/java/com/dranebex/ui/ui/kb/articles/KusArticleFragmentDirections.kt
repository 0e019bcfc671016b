/*
 * Supplies the argument-free navigation action from the article screen to search through a
 * companion function, and the class itself cannot be instantiated.
 */
package com.dranebex.ui.ui.kb.articles

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.dranebex.ui.R

class KusArticleFragmentDirections private constructor() {
    companion object {
        fun actionOpenSearch(): NavDirections {
            return ActionOnlyNavDirections(R.id.action_open_search)
        }
    }
}
