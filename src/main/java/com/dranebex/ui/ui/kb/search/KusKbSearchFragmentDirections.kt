/*
 * Builds the navigation action that opens an article, carrying its id in the action's arguments
 * bundle under the key "articleId".
 */
package com.dranebex.ui.ui.kb.search

import android.os.Bundle
import androidx.navigation.NavDirections
import com.dranebex.ui.R

internal class KusKbSearchFragmentDirections private constructor() {
  data class ActionOpenArticle(
    public val articleId: String = "invalid_page"
  ) : NavDirections {
    public override val actionId: Int = R.id.action_open_article

    /**
     * A new Bundle is built on each read, and it holds "invalid_page" when no id was given.
     */
    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("articleId", this.articleId)
        return result
      }
  }

  public companion object {
    public fun actionOpenArticle(articleId: String = "invalid_page"): NavDirections =
        ActionOpenArticle(articleId)
  }
}
