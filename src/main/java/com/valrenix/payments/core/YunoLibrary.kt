/*
 * Shared log tag, `YunoLanguage` to language-code mapping, and environment key prefixes.
 */
package com.valrenix.payments.core

internal const val LOG_TAG = "Yuno Payment"

/**
 * The `when` has no `else`, so each new `YunoLanguage` value needs its own branch here.
 */
fun YunoLanguage.toCode(): String {
    return when (this) {
        YunoLanguage.SPANISH -> "es"
        YunoLanguage.PORTUGUESE -> "pt"
        YunoLanguage.ENGLISH -> "en"
        YunoLanguage.INDONESIAN -> "in"
        YunoLanguage.MALAYSIAN -> "ms"
    }
}

private const val PROD_PREFIX_KEY = "PROD_"
private const val SANDBOX_PREFIX_KEY = "SANDBOX_"
private const val DEV_PREFIX_KEY = "DEV_"
private const val STAGE_PREFIX_KEY = "STAGING_"
