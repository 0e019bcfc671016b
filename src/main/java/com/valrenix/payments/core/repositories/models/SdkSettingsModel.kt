package com.valrenix.payments.core.repositories.models

/**
 * sdkSettings is nullable, so callers must handle a missing settings item.
 */
internal data class SdkSettingsModel(
    val sdkSettings: SdkSettingsItemModel?
)
