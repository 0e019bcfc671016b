/*
 * Carries the four navigation arguments of the article screen and converts them to and from a
 * Bundle or a SavedStateHandle. Both directions use the same string keys: articleId,
 * knowledgeBaseId, articleUrl and articleEmbeddedUrl. Reading back what toBundle or
 * toSavedStateHandle wrote therefore gives equal values. When its key is absent, articleId falls
 * back to "invalid_page", and the three optional fields fall back to null.
 */
package com.dranebex.ui.ui.kb.articles

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class KusArticleFragmentArgs(
        val articleId: String = "invalid_page",
        val knowledgeBaseId: String? = null,
        val articleUrl: String? = null,
        val articleEmbeddedUrl: String? = null
) : NavArgs {
    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toBundle(): Bundle {
        // Every field is written, even a null one, so its key exists afterwards and reading it
        // back gives null through the present-key branch.
        val result = Bundle()
        result.putString("articleId", this.articleId)
        result.putString("knowledgeBaseId", this.knowledgeBaseId)
        result.putString("articleUrl", this.articleUrl)
        result.putString("articleEmbeddedUrl", this.articleEmbeddedUrl)
        return result
    }

    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        result.set("articleId", this.articleId)
        result.set("knowledgeBaseId", this.knowledgeBaseId)
        result.set("articleUrl", this.articleUrl)
        result.set("articleEmbeddedUrl", this.articleEmbeddedUrl)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): KusArticleFragmentArgs {
            // The class loader is set before any get call so the bundle reads its values with this
            // class's loader.
            bundle.classLoader = KusArticleFragmentArgs::class.java.classLoader

            val articleId: String
            // An absent key takes the default, but a present key holding null is rejected. For
            // example, a bundle with articleId set to null throws IllegalArgumentException, while
            // an empty bundle yields "invalid_page".
            if (bundle.containsKey("articleId")) {
                articleId = bundle.getString("articleId") ?: throw IllegalArgumentException("Argument \"articleId\" is marked as non-null but was passed a null value.")
            } else {
                articleId = "invalid_page"
            }

            // For the optional fields, an absent key and a stored null both end up as null.
            val knowledgeBaseId: String? = if (bundle.containsKey("knowledgeBaseId")) {
                bundle.getString("knowledgeBaseId")
            } else { null }

            val articleUrl: String? = if (bundle.containsKey("articleUrl")) {
                bundle.getString("articleUrl")
            } else { null }

            val articleEmbeddedUrl: String? = if (bundle.containsKey("articleEmbeddedUrl")) {
                bundle.getString("articleEmbeddedUrl")
            } else { null }

            return KusArticleFragmentArgs(articleId, knowledgeBaseId, articleUrl, articleEmbeddedUrl)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): KusArticleFragmentArgs {
            // The rules match fromBundle: an absent key gives "invalid_page", and a present key
            // holding null throws.
            val articleId: String?
            if (savedStateHandle.contains("articleId")) {
                articleId = savedStateHandle.get<String?>("articleId")
                if (articleId == null) {
                    throw IllegalArgumentException("Argument \"articleId\" is marked as non-null but was passed a null value")
                }
            } else {
                articleId = "invalid_page"
            }

            val knowledgeBaseId: String? = if (savedStateHandle.contains("knowledgeBaseId")) {
                savedStateHandle.get<String?>("knowledgeBaseId")
            } else { null }

            val articleUrl: String? = if (savedStateHandle.contains("articleUrl")) {
                savedStateHandle.get<String?>("articleUrl")
            } else { null }

            val articleEmbeddedUrl: String? = if (savedStateHandle.contains("articleEmbeddedUrl")) {
                savedStateHandle.get<String?>("articleEmbeddedUrl")
            } else { null }

            return KusArticleFragmentArgs(articleId, knowledgeBaseId, articleUrl, articleEmbeddedUrl)
        }
    }
}
