package com.dranebex.ui.utils.helpers

import G0.f_2
import G0.g_2
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.os.LocaleList
import androidx.core.app.j_2
import com.dranebex.core.utils.log.KusLog
import com.dranebex.core.utils.log.Tags
import com.dranebex.ui.DranebexOptions
import com.dranebex.ui.utils.extensions.toNormalizedLangTag
import j.m_2
import java.util.Locale

internal object KusLocalization {
  var useAppLocales: Boolean = false
  var localeFromOptions: Locale? = null

  /**
   * Priority is app locales, then the locale from the options, then the system locales.
   */
  private fun getLocaleList(context: Context): f_2 {
    if (useAppLocales) {
      return m_2.a()
    }
    localeFromOptions?.let { locale ->
      val langTags = locale.toNormalizedLangTag()
      // The override tag goes first, then the device default, then "en". distinct() drops repeats,
      // for example "fr-CA,en-US,en" or "en-US,en".
      var list = listOf(
        Locale.getDefault().toLanguageTag(),
        Locale.ENGLISH.toLanguageTag()
      )
      if (langTags.isNullOrEmpty()) {
        // If no tag can be derived, the override is ignored, and only the default and English
        // remain.
        KusLog.kusLogError(Tags.LOCALIZATION + " Failed to get language tags for locale override (" + locale + ") in DranebexOptions.setUserLocale.")
      } else {
        list = listOf(langTags) + list
      }
      return f_2.a(list.distinct().joinToString(","))
    }
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      val systemService = context.getSystemService("locale")
      if (systemService != null) {
        val list = j_2.a(systemService)
        f_2(g_2(list))
      } else f_2.b
    } else f_2.a(Resources.getSystem().configuration.locales.toLanguageTags())
  }

  internal fun getKbLocale(): Locale {
    if (useAppLocales) {
      return m_2.a().b(0) ?: Locale.getDefault()
    }
    // Falls back to the default locale when no override is set or its tag cannot be derived.
    return localeFromOptions?.let {
      val langTag = it.toNormalizedLangTag()
      Locale.forLanguageTag(langTag ?: Locale.getDefault().toLanguageTag())
    } ?: Locale.getDefault()
  }

  internal fun Context.getLocalizedConfig(): Configuration =
    this.resources.configuration.also {
      it.setLocales(LocaleList.forLanguageTags(getLocaleList(this).a.a.toLanguageTags()))
    }

  internal fun Context.getLocalizedContext(): Context =
    this.createConfigurationContext(
      this.getLocalizedConfig()
    )

  internal fun init(options: DranebexOptions?) {
    // Null options leave the previous settings in place.
    options?.let {
      localeFromOptions = it.userLocale
      useAppLocales = it.useAppLocales
    }
  }
}
