package com.dranebex.ui.utils.extensions

import java.util.Locale
import java.util.regex.Pattern

const val LANG_TAG_UNDEFINED = "und"

/**
 * Reconstructs a locale from a defective trail. More information can be found in the documentation
 * of this method's caller, [toNormalizedLangTag].
 */
fun Locale.reconstructLocale(): Locale {
    // "-" is tried before "_", so a string holding both is split on "-". Both are literal when
    // compiled as regex patterns.
    val delimiters = listOf("-", "_")
    val delimiter = delimiters.firstOrNull {
        Pattern.compile(it).matcher(toString()).find()
    }

    return if (delimiter != null) {
        reconstructUsingDelimiter(delimiter)
    } else {
        // if we can't find any delimiter in the locale string, just use it.
        this
    }
}

fun Locale.reconstructUsingDelimiter(delimiter: String): Locale {
    val reconstructedTags = toString().split(Regex(delimiter))

    return when {
        // Parts after the third are dropped; the third becomes the variant.
        reconstructedTags.size > 2 -> {
            Locale(
                reconstructedTags[0],
                reconstructedTags[1],
                reconstructedTags[2],
            )
        }

        reconstructedTags.size > 1 -> {
            Locale(
                reconstructedTags[0],
                reconstructedTags[1],
            )
        }

        reconstructedTags.size == 1 -> {
            Locale(reconstructedTags[0])
        }

        else -> {
            this
        }
    }
}

/**
 * Cleans up locale tag defects from the device.
 *
 * If the language tag is undefined or blank, the locale is rebuilt from its string form
 * (split on `-` or `_`) and its language tag is used instead. Returns null when that is
 * undefined as well.
 */
fun Locale.toNormalizedLangTag(): String? {
    if (toLanguageTag() != LANG_TAG_UNDEFINED && !toLanguageTag().isNullOrBlank()) {
        return toLanguageTag()
    }

    // Rebuilding lets a malformed language such as "en_us", whose tag is "und", come back as
    // "en-US".
    val reconstructedLangTag = reconstructLocale().toLanguageTag()

    if (reconstructedLangTag != LANG_TAG_UNDEFINED) {
        return reconstructedLangTag
    }

    // Callers get null rather than "und" when no usable tag can be found.
    return null
}
