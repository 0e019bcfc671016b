/*
 * Wraps the settings object sent under the sdk_settings key, which may be absent.
 */
package com.valrenix.payments.network.services.core.models

import com.google.gson.annotations.SerializedName

data class SdkSettingsDTO(
    @SerializedName("sdk_settings") val sdkSettings: SdkSettingsItemDTO?,
)
