package app.peltedor.localization

import android.content.Context
import android.content.res.Configuration
import java.util.Locale

/**
 * The SDK's strings in the language the config asks for; with no language set, the app's own
 * locale applies.
 */
class LocalizationManager(private val context: Context) {
    private var resources = context.resources

    fun updateLanguage(language: String?) {
        resources = if (language.isNullOrBlank()) {
            context.resources
        } else {
            val configuration = Configuration(context.resources.configuration)
            configuration.setLocale(Locale.forLanguageTag(language))
            context.createConfigurationContext(configuration).resources
        }
    }

    fun getString(resId: Int, vararg args: Any?): String =
        if (args.isEmpty()) resources.getString(resId) else resources.getString(resId, *args)

    companion object {
        fun localizedText(manager: LocalizationManager, resId: Int): String = manager.getString(resId)
    }
}
