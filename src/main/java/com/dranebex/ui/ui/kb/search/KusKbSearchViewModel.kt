/*
 * Runs a knowledge-base article search and derives screen state from its result and the network
 * state. search marks the result as Loading, then posts the provider's answer; articles, noResult
 * and networkError are all mapped from that one result, and tryReconnect joins the monitor's
 * reconnect advice with networkError into a KusEvent.
 */
package com.dranebex.ui.ui.kb.search

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.dranebex.core.models.KusResult
import com.dranebex.core.models.kb.KusKbArticle
import com.dranebex.core.providers.KusKbProvider
import com.dranebex.ui.model.KusEvent
import com.dranebex.ui.utils.KusNetworkMonitor
import com.dranebex.ui.utils.extensions.combine
import com.dranebex.ui.utils.helpers.KusLocalization
import java.net.UnknownHostException
import kotlinx.coroutines.launch

internal class KusKbSearchViewModel(
    private val kbProvider: KusKbProvider,
    networkMonitor: KusNetworkMonitor
) : ViewModel() {

    private val searchResult = MutableLiveData<KusResult<List<KusKbArticle>>>()
    val articles: LiveData<List<KusKbArticle>?> = searchResult.map { it.dataOrNull }
    val networkConnected = networkMonitor.observeNetworkState().map { it }
    /**
     * True for an empty success or for any error other than UnknownHostException, since that host
     * error is reported through networkError instead.
     */
    val noResult = searchResult.map { (it is KusResult.Success && it.data.isEmpty()) ||
            (it is KusResult.Error && it.exception !is UnknownHostException) }
    val networkError = combine(searchResult, networkConnected) { result, connected ->
        return@combine if (connected && result is KusResult.Error && result.exception is UnknownHostException) {
            // Flags the network error only while no articles are currently held.
            articles.value.isNullOrEmpty()
        } else {
            false
        }
    }
    private val shouldReconnect = networkConnected.map { networkMonitor.shouldReconnect(it) }
    val tryReconnect = combine(shouldReconnect, networkError) { shouldReconnect, networkError ->
        KusEvent(shouldReconnect && networkError)
    }

    fun search(term: String) {
        // Set synchronously, so observers see Loading before the coroutine posts the final result.
        searchResult.value = KusResult.Loading
        viewModelScope.launch {
            val result = kbProvider.searchArticles(term, 1, 101, KusLocalization.kbLocale)
            searchResult.postValue(result)
        }
    }
}
