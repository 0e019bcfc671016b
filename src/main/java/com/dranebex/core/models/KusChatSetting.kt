/*
 * Holds chat settings with defaults, so fields missing from the JSON read as chat enabled,
 * branding shown, history kept and the DEFAULT widget. Availability and push state are derived
 * from these fields rather than stored.
 */
package com.dranebex.core.models

/**
 * The organisation's chat settings for this SDK (or for one brand).
 */
data class KusChatSetting(
    val id: String? = null,
    val orgId: String? = null,
    val brand: String? = null,
    val teamName: String? = null,
    val teamIconUrl: String? = null,
    val offHoursImageUrl: String? = null,
    val greeting: String? = null,
    val waitMessage: String? = null,
    val offHoursMessage: String? = null,
    val widgetType: KusWidgetType = KusWidgetType.DEFAULT,
    val chatEnabled: Boolean = true,
    val noHistory: Boolean = false,
    val singleSessionChat: Boolean = false,
    val showAllBrandsConversationHistory: Boolean = false,
    val showBrandingIdentifier: Boolean = true,
    val pubnubKeyset: PubNubKeySet? = null,
    val orgPubNubKeysets: List<PubNubKeySet>? = null,
    val knowledgeBaseId: String? = null,
    val activeAssistant: String? = null,
    val reAuthCycleTime: Double? = null
) {
    data class PubNubKeySet(val publishKey: String, val subscribeKey: String)

    /**
     * True only when orgPubNubKeysets has at least one entry; a set pubnubKeyset alone does not
     * count, and null or empty lists both give false.
     */
    val isPushNotificationEnabled: Boolean
        get() = !orgPubNubKeysets.isNullOrEmpty()

    fun brandId(): String? = brand

    fun assistantId(): String? = activeAssistant

    /**
     * Disabled chat stays disabled; otherwise the business schedule, when there is one, decides
     * between online and offline.
     */
    fun isChatAvailable(businessSchedule: KusSchedule?): KusChatAvailability = when {
        // Checked first, so chatEnabled false yields KUS_DISABLED even when the schedule is open.
        !chatEnabled -> KusChatAvailability.KUS_DISABLED
        // A null schedule means always online; otherwise isOpen() with the current time decides
        // between online and offline.
        businessSchedule == null || businessSchedule.isOpen() -> KusChatAvailability.KUS_ONLINE
        else -> KusChatAvailability.KUS_OFFLINE
    }
}

enum class KusWidgetType {
    DEFAULT,
    KB_ONLY,
    CHAT_ONLY,
    KNOWLEDGE_BASE_HOME,
    CHAT_HISTORY
}
