/*
 * Decides which locales UI resources are resolved with, and builds a Configuration and a Context
 * that carry them. init copies two settings from DranebexOptions, and getLocaleList and kbLocale
 * read them on every call. App-wide locales win over the options locale, which wins over the
 * system locales.
 */
package com.dranebex.ui.utils.helpers

import android.app.LocaleManager
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.os.LocaleList
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.LocaleListCompat
import com.dranebex.core.utils.log.KusLog
import com.dranebex.core.utils.log.Tags
import com.dranebex.ui.DranebexOptions
import com.dranebex.ui.utils.extensions.toNormalizedLangTag
import java.util.Locale

internal object KusLocalization {
  var useAppLocales: Boolean = false
  var localeFromOptions: Locale? = null

  /**
   * Example: with a normalized options tag "fr-CA" and a default of "en-US", the list is
   * "fr-CA,en-US,en"; with a default of "en", distinct leaves "fr-CA,en". If normalization yields
   * nothing, the error is logged and only the default and English remain.
   */
  private fun getLocaleList(context: Context): LocaleListCompat {
    if (useAppLocales) {
      return AppCompatDelegate.getApplicationLocales()
    }
    localeFromOptions?.let { locale ->
      val langTags = locale.toNormalizedLangTag()
      var list = listOf(
        Locale.getDefault().toLanguageTag(),
        Locale.ENGLISH.toLanguageTag()
      )
      if (langTags.isNullOrEmpty()) {
        KusLog.kusLogError(Tags.LOCALIZATION.toString() + " Failed to get language tags for locale override (" + locale + ") in DranebexOptions.setUserLocale.")
      } else {
        list = listOf(langTags) + list
      }
      return LocaleListCompat.forLanguageTags(list.distinct().joinToString(","))
    }
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      // On API 33 and above, the locales come from LocaleManager, or an empty list if the service
      // is missing; older versions read the system Resources configuration.
      val systemService = context.getSystemService("locale")
      if (systemService != null) {
        val list = (systemService as LocaleManager).systemLocales
        LocaleListCompat.wrap(list)
      } else LocaleListCompat.getEmptyLocaleList()
    } else LocaleListCompat.forLanguageTags(Resources.getSystem().configuration.locales.toLanguageTags())
  }

  internal val kbLocale: Locale get() {
    if (useAppLocales) {
      return AppCompatDelegate.getApplicationLocales().get(0) ?: Locale.getDefault()
    }
    return localeFromOptions?.let {
      val langTag = it.toNormalizedLangTag()
      Locale.forLanguageTag(langTag ?: Locale.getDefault().toLanguageTag())
    } ?: Locale.getDefault()
  }

  internal fun Context.getLocalizedConfig(): Configuration =
    Configuration(this.resources.configuration).also {
      // Copies the current configuration so only the locales change.
      it.setLocales(LocaleList.forLanguageTags(getLocaleList(this).toLanguageTags()))
    }

  internal fun Context.getLocalizedContext(): Context =
    this.createConfigurationContext(
      this.getLocalizedConfig()
    )

  /**
   * A null options object leaves the earlier settings untouched.
   */
  internal fun init(options: DranebexOptions?) {
    options?.let {
      localeFromOptions = it.userLocale
      useAppLocales = it.useAppLocales
    }
  }
}
