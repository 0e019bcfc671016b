/*
 * Holds optional URLs read from the SDK settings JSON.
 */
package com.valrenix.payments.network.services.core.models

import com.google.gson.annotations.SerializedName

/**
 * headlessChallengeUrl defaults to null so callers may omit it, but c2pWebViewUrl must always be
 * passed.
 */
data class SdkSettingsItemDTO(
    @SerializedName("c2p_webview_url") val c2pWebViewUrl: String?,
    @SerializedName("headless_challenge_url") val headlessChallengeUrl: String? = null,
)
