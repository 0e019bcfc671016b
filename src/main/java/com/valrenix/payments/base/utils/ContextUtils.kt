/*
 * Reads the language code, such as en, of the context's first configured locale.
 */
package com.valrenix.payments.base.utils

import android.content.Context

object ContextUtils {
    fun getLocaleLanguageCode(context: Context): String =
        context.resources.configuration.locales[0].language
}
