/*
 * Decides whether to hide history navigation: the global option wins, otherwise only loaded
 * settings with noHistory true hide it, so missing options or failed settings show it.
 */
package com.dranebex.ui.ui.chat

import androidx.arch.core.util.Function
import com.dranebex.core.models.KusChatSetting
import com.dranebex.core.models.KusResult
import com.dranebex.ui.Dranebex

internal class KusChatViewModelSpecialMap7<I, O> : Function<I, O> {
    override fun apply(input: I): O {
        return (
            (Dranebex.dranebexOptions?.shouldHideHistoryNavigation ?: false) ||
                (input as KusResult<KusChatSetting?>).dataOrNull?.noHistory == true
            ) as O
    }
}
