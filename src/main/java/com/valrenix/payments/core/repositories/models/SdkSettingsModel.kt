/*
 * Converts the SDK settings response into repository models whose two URL fields stay nullable.
 */
package com.valrenix.payments.core.repositories.models

import com.valrenix.payments.network.services.core.models.SdkSettingsDTO

data class SdkSettingsModel(
    val sdkSettings: SdkSettingsItemModel?
)

data class SdkSettingsItemModel(
    val c2pWebViewUrl: String?,
    val headlessChallengeUrl: String?
)

internal fun SdkSettingsDTO.mapModel(): SdkSettingsModel =
    SdkSettingsModel(sdkSettings?.let { SdkSettingsItemModel(it.c2pWebViewUrl, it.headlessChallengeUrl) })
