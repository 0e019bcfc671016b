/*
 * Creates KusArticleViewModel from the provider, knowledge base id and both URLs held in the
 * constructor, whatever model class is requested. The result is cast unchecked to the type T the
 * caller asks for.
 */
package com.dranebex.ui.ui.kb.articles

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.dranebex.core.providers.KusKbProvider

internal class KusArticleViewModelFactory(
    private val kbProvider: KusKbProvider,
    private val knowledgeBaseId: String?,
    private val articleUrl: String?,
    private val articleEmbeddedUrl: String?
) : ViewModelProvider.NewInstanceFactory() {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return KusArticleViewModel(
            kbProvider,
            knowledgeBaseId,
            articleUrl,
            articleEmbeddedUrl
        ) as T
    }
}
