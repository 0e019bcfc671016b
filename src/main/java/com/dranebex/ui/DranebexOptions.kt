package com.dranebex.ui

import java.util.Locale

/**
 * How the host app sets the SDK up; made with Builder.
 */
data class DranebexOptions internal constructor(
    val userLocale: Locale? = null,
    val useAppLocales: Boolean = false,
    val brandId: String? = null,
    val businessScheduleId: String? = null,
    val shouldHideNewConversationButton: Boolean = false,
    val shouldHideHistoryNavigation: Boolean = false,
    val hideKbArticleShare: Boolean = false
) {
    class Builder {
        private var options = DranebexOptions()

        fun setUserLocale(locale: Locale) = apply { options = options.copy(userLocale = locale) }

        fun setBrandId(brandId: String) = apply { options = options.copy(brandId = brandId) }

        fun setBusinessScheduleId(scheduleId: String) =
            apply { options = options.copy(businessScheduleId = scheduleId) }

        fun setUseAppLocales(use: Boolean) = apply { options = options.copy(useAppLocales = use) }

        fun hideKbArticleShare(hide: Boolean) = apply { options = options.copy(hideKbArticleShare = hide) }

        fun hideNewConversationButton(hide: Boolean) = apply { options = options.copy(shouldHideNewConversationButton = hide) }

        fun hideHistoryNavigation(hide: Boolean) = apply { options = options.copy(shouldHideHistoryNavigation = hide) }

        fun build(): DranebexOptions = options
    }
}
