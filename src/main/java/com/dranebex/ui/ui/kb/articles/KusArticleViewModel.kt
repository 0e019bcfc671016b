/*
 * Loads one knowledge base article and the knowledge base settings, then merges them into a UI
 * article with an embedded URL. openArticleById has to run first: it either fetches both in
 * parallel coroutines or, when both URLs were passed in, posts ready results without any request.
 * article and loadingError each combine the two private LiveData sources. openInBrowser reads the
 * combined article and posts a one-shot event carrying the URL.
 */
package com.dranebex.ui.ui.kb.articles

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dranebex.core.DranebexCore
import com.dranebex.core.models.KusResult
import com.dranebex.core.models.kb.KusKbArticle
import com.dranebex.core.models.kb.KusKnowledgeBaseConfig
import com.dranebex.core.providers.KusKbProvider
import com.dranebex.ui.model.KusEvent
import com.dranebex.ui.model.KusUIKbArticle
import com.dranebex.ui.model.asUIModel
import com.dranebex.ui.utils.extensions.combine
import com.dranebex.ui.utils.helpers.KusLocalization
import kotlinx.coroutines.launch

internal class KusArticleViewModel(
    private val kbProvider: KusKbProvider,
    private val knowledgeBaseId: String?,
    private val articleUrl: String? = null,
    private val articleEmbeddedUrl: String? = null
) : ViewModel() {

    private val _kbConfig = MutableLiveData<KusResult<KusKnowledgeBaseConfig?>>()

    private val _article = MutableLiveData<KusResult<KusKbArticle>>()

    /**
     * Stays Loading until both sources succeed, including while either holds an Error, which
     * loadingError reports instead.
     */
    val article: LiveData<KusResult<KusUIKbArticle?>> = combine(_article, _kbConfig) { articleResult, configResult ->
        if (articleResult is KusResult.Success && configResult is KusResult.Success) {
            val article = articleResult.data

            // A missing or blank embedded URL is built from the settings baseUrl with a trailing
            // slash removed. For example, baseUrl "B/", lang "en", slug "intro" and hash "a1" give
            // "B/en/embed/articles/intro-a1".
            val embeddedUrl = article.articleEmbeddedUrl
                ?.takeIf { it.isNotBlank() }
                ?: "${_kbConfig.value?.dataOrNull?.baseUrl?.removeSuffix("/")}/${article.lang}/embed/articles/${article.slug}-${article.hash}"

            KusResult.Success(article.asUIModel(embeddedUrl))
        } else {
            KusResult.Loading
        }
    }

    /**
     * An article load failure or a failed settings request counts.
     */
    val loadingError: LiveData<Boolean> = combine(_article, _kbConfig) { articleResult, configResult ->
        articleResult is KusResult.Error || configResult is KusResult.Error
    }

    private val _openInBrowserEvent = MutableLiveData<KusEvent<String>>()
    val openInBrowserEvent: LiveData<KusEvent<String>> = _openInBrowserEvent

    private val _closeEvent = MutableLiveData<KusEvent<Unit>>()
    val closeEvent: LiveData<KusEvent<Unit>> = _closeEvent

    /**
     * Builds an article whose fields are empty, null, false or zero except the two URLs, for the
     * path that skips the backend.
     */
    private fun constructArticleWithOnlyUrls(articleUrl: String?, articleEmbeddedUrl: String?) : KusKbArticle {
        return KusKbArticle(
            "", null, "", null, "", "", false, null, 0, 0,
            "", "", "", "", articleUrl, articleEmbeddedUrl
        )
    }

    fun openArticleById(id: String) {
        // Requests are made when either URL is null or blank, so the given URLs are used directly
        // only when both are non-blank.
        if (articleUrl.isNullOrBlank() || articleEmbeddedUrl.isNullOrBlank()) {
            viewModelScope.launch {
                kbProvider.getKnowledgeBaseSettings().let {
                    // A failed settings result is posted too, so loadingError reports it.
                    _kbConfig.postValue(it)
                }
            }
            viewModelScope.launch {
                val articleResult = kbProvider.getArticleById(id, KusLocalization.kbLocale, knowledgeBaseId)
                _article.postValue(articleResult)
            }
        } else {
            // if both urls are set, the article is built from them without a request to the backend
            _article.postValue(KusResult.Success(constructArticleWithOnlyUrls(articleUrl, articleEmbeddedUrl)))
            // A Success config lets the combined article leave Loading, and since the embedded URL
            // is non-blank here, the config values are never used to build it.
            _kbConfig.postValue(KusResult.Success(KusKnowledgeBaseConfig(null, "", "")))
        }
    }

    internal fun openInBrowser() {
        viewModelScope.launch {
            if (articleUrl.isNullOrBlank()) {
                // has no articleUrl, so we re-construct url
                val kbConfig = kbProvider.getKnowledgeBaseSettings()

                // A domain from freshly fetched settings wins; otherwise the core builds the base
                // URL from the subdomain of the config already loaded.
                val url = kbConfig?.dataOrNull?.domain?.let { "https://${it.domainName}" }

                val kbUrl = url ?: DranebexCore.instance.kbBaseUrl(_kbConfig.value?.dataOrNull?.subdomain)

                // Nothing is opened until the combined article has been loaded.
                val loadedArticle = article.value?.dataOrNull ?: return@launch
                val articleLang = loadedArticle.lang
                val articleSlug = loadedArticle.slug
                val articleHash = loadedArticle.hash

                // For example, kbUrl "K", lang "en", slug "intro" and hash "a1" give
                // "K/en/intro-a1", without the embed segment.
                val finalUrl = "$kbUrl/$articleLang/$articleSlug-$articleHash"

                _openInBrowserEvent.postValue(KusEvent(finalUrl))
            } else {
                // we have articleUrl already, so we'll use it
                _openInBrowserEvent.postValue(KusEvent(articleUrl))
            }
        }
    }
}
