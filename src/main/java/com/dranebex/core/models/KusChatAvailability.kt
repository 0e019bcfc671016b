/*
 * The three results returned by KusChatSetting.isChatAvailable.
 */
package com.dranebex.core.models

enum class KusChatAvailability {
    KUS_ONLINE,
    KUS_OFFLINE,
    KUS_DISABLED
}
