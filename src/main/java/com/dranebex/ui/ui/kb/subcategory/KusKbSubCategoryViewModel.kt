/*
 * Loads one knowledge-base category by id and turns the result into screen state.
 * fetchCategoryById sets Loading at once and then posts the provider's result from a coroutine.
 * networkResult is the single source for the UI data and the empty-result flag. Combined with
 * connectivity, it also drives the error and reconnect signals. The init block registers the
 * mediator source before the first fetch, so the first result is not missed. Branding is read once
 * from the chat settings.
 */
package com.dranebex.ui.ui.kb.subcategory

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.dranebex.core.models.KusResult
import com.dranebex.core.models.kb.KusKbCategory
import com.dranebex.core.providers.KusChatProvider
import com.dranebex.core.providers.KusKbProvider
import com.dranebex.ui.model.KusEvent
import com.dranebex.ui.utils.KusNetworkMonitor
import com.dranebex.ui.utils.extensions.combine
import com.dranebex.ui.utils.helpers.KusLocalization
import kotlinx.coroutines.launch

internal class KusKbSubCategoryViewModel(
    private val categoryId: String,
    private val kbProvider: KusKbProvider,
    private val chatProvider: KusChatProvider,
    networkMonitor: KusNetworkMonitor
) : ViewModel() {
    private val networkResult: MutableLiveData<KusResult<KusKbCategory>> = MutableLiveData()

    private val _subCategoriesUiData = MediatorLiveData<SubCategoryUiData>()
    val subCategoriesUiData: LiveData<SubCategoryUiData> = _subCategoriesUiData
    /**
     * A null network state counts as connected.
     */
    val networkConnected: LiveData<Boolean> = networkMonitor.observeNetworkState().map { it ?: true }
    /**
     * True only for a Success whose sub-category and article lists are both empty; Loading and
     * Error give false.
     */
    val noResult: LiveData<Boolean> = networkResult.map {
        it is KusResult.Success &&
                it.data.subcategories.isEmpty() &&
                it.data.articles.isEmpty()
    }
    /**
     * An Error received while offline yields false, so the error shows only while connected.
     */
    val networkError = combine(networkResult, networkConnected) { result, isConnected ->
        isConnected && result is KusResult.Error
    }
    private val shouldReconnect = networkConnected.map { networkMonitor.shouldReconnect(it) }
    /**
     * The event carries true only when reconnecting is advised and an error is showing.
     */
    val tryReconnect = combine(shouldReconnect, networkError) { shouldReconnect, networkError ->
        KusEvent(shouldReconnect && networkError)
    }

    val dranebexBranding = liveData {
        // If dataOrNull or the flag is null, branding defaults to true.
        emit(chatProvider.getChatSettings().dataOrNull?.showBrandingIdentifier ?: true)
    }

    init {
        // Non-Success values are ignored, so the last loaded data stays on screen during a reload
        // or after an error.
        _subCategoriesUiData.addSource(networkResult) {
            if (it is KusResult.Success) {
                _subCategoriesUiData.value = SubCategoryUiData(
                    title = it.data.title,
                    categoryDescription = it.data.description,
                    articles = it.data.articles,
                    subCategories = it.data.subcategories
                )
            }
        }
        fetchCategoryById()
    }

    fun fetchCategoryById() {
        // setValue must run on the main thread; the coroutine posts the result instead.
        networkResult.value = KusResult.Loading
        viewModelScope.launch {
            val kbResponse = kbProvider.fetchCategoryById(categoryId, KusLocalization.kbLocale)
            networkResult.postValue(kbResponse)
        }
    }
}
