package com.dranebex.ui.ui.chat

import com.dranebex.core.models.KusChatSetting
import com.dranebex.core.models.KusResult

/**
 * Decides whether the branding identifier is shown.
 *
 * While the scroll button is shown ([ScrollButtonState.shouldShowButton]), the identifier is
 * always hidden.
 */
internal object KusChatViewModelDranebexBranding :
        (KusResult<KusChatSetting>, ScrollButtonState) -> Boolean {

    override fun invoke(
        result: KusResult<KusChatSetting>,
        showScrollButton: ScrollButtonState,
    ): Boolean {
        // The scroll button takes priority over the setting.
        return if (showScrollButton.shouldShowButton) {
            // Hide the branding identifier while the scroll button is shown
            false
        } else {
            // Else if no scroll button, show the identifier if it's enabled
            result.dataOrNull?.showBrandingIdentifier ?: true
        }
    }
}
