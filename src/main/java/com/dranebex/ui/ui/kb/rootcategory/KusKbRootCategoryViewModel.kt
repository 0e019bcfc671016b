/*
 * Backs the knowledge-base root screen by loading chat settings, the root category and featured
 * articles, then exposing them as StateFlow, Flow and LiveData streams for the UI. The init block
 * waits for chat settings, derives the branding flag from them, then starts both content loads.
 * The noResult, networkError and tryReconnect streams are derived from rootCategoryResult and the
 * network monitor. Either fetch method can be called again to retry, and it first resets its
 * result to Loading.
 */
package com.dranebex.ui.ui.kb.rootcategory

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asFlow
import androidx.lifecycle.asLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.dranebex.core.models.KusChatSetting
import com.dranebex.core.models.KusResult
import com.dranebex.core.models.kb.KusKbArticle
import com.dranebex.core.models.kb.KusKbCategory
import com.dranebex.core.providers.KusChatProvider
import com.dranebex.core.providers.KusKbProvider
import com.dranebex.ui.model.KusEvent
import com.dranebex.ui.utils.KusNetworkMonitor
import com.dranebex.ui.utils.extensions.combine
import com.dranebex.ui.utils.helpers.KusLocalization
import java.net.UnknownHostException
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.launch

internal class KusKbRootCategoryViewModel(
    private val kbProvider: KusKbProvider,
    private val chatProvider: KusChatProvider,
    networkMonitor: KusNetworkMonitor
) : ViewModel() {

    private val _chatSettings = MutableStateFlow<KusResult<KusChatSetting>>(KusResult.Loading)
    val chatSettings: StateFlow<KusResult<KusChatSetting>> = _chatSettings

    private val _rootCategoryResult = MutableStateFlow<KusResult<KusKbCategory>>(KusResult.Loading)
    val rootCategoryResult: StateFlow<KusResult<KusKbCategory>> = _rootCategoryResult

    /**
     * Null when the root result holds no data or its subcategories are null, so observers see null
     * during Loading and Error.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    val categories: LiveData<List<KusKbCategory>?> =
        rootCategoryResult.mapLatest { it.dataOrNull?.subcategories }.asLiveData()

    private val _featuredArticles =
        MutableLiveData<KusResult<List<KusKbArticle>>>(KusResult.Loading)

    val featuredArticles: LiveData<KusResult<List<KusKbArticle>>>
        get() = _featuredArticles

    /**
     * The pair puts featured-article data first and the category list second.
     */
    val pageResults = categories.combine(_featuredArticles) { categories, featuredArticles ->
        Pair(featuredArticles.dataOrNull, categories)
    }

    /**
     * A null network state counts as disconnected.
     */
    val networkConnected: Flow<Boolean> =
        networkMonitor.observeNetworkState().map { it == true }.asFlow()

    val noResult: Flow<Boolean> = rootCategoryResult.map { value ->
        when {
            // If page data is correctly fetched but empty, mark as noResults
            value is KusResult.Success && value.data.subcategories.isNullOrEmpty() -> true
            // If getting page data results in an error but it's not a network error,
            // mark as noResults
            value is KusResult.Error && value.exception !is UnknownHostException -> true
            // otherwise don't show noResult state
            else -> false
        }
    }

    /**
     * True only when connected, the root fetch failed with UnknownHostException, and no categories
     * are held. For example, a connected device, an UnknownHostException and a null categories
     * value give true. categories is read rather than combined, so a change to it alone does not
     * re-emit.
     */
    val networkError: Flow<Boolean> =
        combine(rootCategoryResult, networkConnected) { result, networkConnected ->
            when {
                !networkConnected || result !is KusResult.Error -> false
                result.exception !is UnknownHostException -> false
                else -> categories.value.isNullOrEmpty()
            }
        }

    private val shouldReconnect: Flow<Boolean> =
        networkConnected.map { networkMonitor.shouldReconnect(it) }

    /**
     * Emits a fresh event on every emission of either source, carrying true only when both are
     * true.
     */
    val tryReconnect = combine(shouldReconnect, networkError) { shouldReconnected, networkError ->
        KusEvent(shouldReconnected && networkError)
    }

    private val _dranebexBranding = MutableStateFlow<Boolean?>(null)
    val dranebexBranding: StateFlow<Boolean?> = _dranebexBranding

    init {
        viewModelScope.launch {
            _chatSettings.value = chatProvider.getChatSettings()
            // Defaults to true when the settings carry no data or the identifier is null.
            _dranebexBranding.value = _chatSettings.value
                .dataOrNull
                ?.showBrandingIdentifier
                ?: true
            // Both loads start only after getChatSettings returns, and each launches its own
            // coroutine.
            fetchRootCategory()
            fetchFeaturedArticles()
        }
    }

    fun fetchFeaturedArticles() {
        // Set before launching, so observers see Loading at once and a retry clears the old
        // result.
        _featuredArticles.value = KusResult.Loading

        viewModelScope.launch {
            _featuredArticles.value = kbProvider.fetchFeaturedArticles(
                KusLocalization.kbLocale
            )
        }
    }

    fun fetchRootCategory() {
        _rootCategoryResult.value = KusResult.Loading

        viewModelScope.launch {
            _rootCategoryResult.value = kbProvider.fetchRootCategory(KusLocalization.kbLocale)
        }
    }
}
