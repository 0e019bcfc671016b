/*
 * Turns a Locale into a lowercase language_country string such as en_gb.
 */
package com.dranebex.core.utils.extensions

import java.util.Locale

internal fun Locale.formattedLanguage(): String {
    return when {
        country != "" -> {
            "${language.lowercase(Locale.ROOT)}_${country.lowercase(Locale.ROOT)}"
        }
        // Bare English with no country defaults to en_us.
        language == "en" -> {
            "en_us"
        }
        else -> language
    }
}
