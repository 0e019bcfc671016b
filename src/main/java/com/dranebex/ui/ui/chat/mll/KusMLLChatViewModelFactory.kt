/*
 * Builds KusMLLChatViewModel with a given root child; it ignores modelClass and casts the result
 * unchecked.
 */
package com.dranebex.ui.ui.chat.mll

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.dranebex.core.models.chat.KusMLLChild

class KusMLLChatViewModelFactory(private val mllChild: KusMLLChild) : ViewModelProvider.NewInstanceFactory() {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return KusMLLChatViewModel(mllChild) as T
    }
}
