/*
 * Builds the root category view model from the three providers it holds. It ignores the requested
 * class and always returns a KusKbRootCategoryViewModel, cast to T, which is why the
 * unchecked-cast warning is suppressed.
 */
package com.dranebex.ui.ui.kb.rootcategory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.dranebex.core.providers.KusChatProvider
import com.dranebex.core.providers.KusKbProvider
import com.dranebex.ui.utils.KusNetworkMonitor

internal class KusKbViewModelFactory(
    private val kbProvider: KusKbProvider,
    private val chatProvider: KusChatProvider,
    private val networkMonitor: KusNetworkMonitor
) : ViewModelProvider.NewInstanceFactory() {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        KusKbRootCategoryViewModel(kbProvider, chatProvider, networkMonitor) as T
}
