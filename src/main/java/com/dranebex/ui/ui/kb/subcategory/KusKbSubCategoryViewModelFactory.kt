/*
 * Passes the category id and providers into the sub-category ViewModel's constructor. create
 * ignores modelClass and always returns that ViewModel, cast unchecked to T. Requesting any other
 * class fails with a ClassCastException where the result is used.
 */
package com.dranebex.ui.ui.kb.subcategory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.dranebex.core.providers.KusChatProvider
import com.dranebex.core.providers.KusKbProvider
import com.dranebex.ui.utils.KusNetworkMonitor

internal class KusKbSubCategoryViewModelFactory(
    private val categoryId: String,
    private val kbProvider: KusKbProvider,
    private val chatProvider: KusChatProvider,
    private val networkMonitor: KusNetworkMonitor
) : ViewModelProvider.NewInstanceFactory() {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return KusKbSubCategoryViewModel(
            categoryId,
            kbProvider,
            chatProvider,
            networkMonitor
        ) as T
    }
}
