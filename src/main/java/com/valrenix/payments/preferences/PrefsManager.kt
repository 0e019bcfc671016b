/*
 * Stores string settings under each PreferencesKey's name in one private file, opened from the
 * given context on every call. Writes use apply, so they show in memory at once and reach disk
 * later.
 */
package com.valrenix.payments.preferences

import android.content.Context

/**
 * Keeps the SDK's settings in one private SharedPreferences file.
 */
class PrefsManager {

    private fun preferences(context: Context) =
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    fun set(context: Context, key: PreferencesKey, value: String?) {
        preferences(context).edit().putString(key.name, value).apply()
    }

    fun remove(context: Context, key: PreferencesKey) {
        preferences(context).edit().remove(key.name).apply()
    }

    /**
     * Returns the key's default when nothing is stored or the stored value is null.
     */
    fun getString(context: Context, key: PreferencesKey): String =
        preferences(context).getString(key.name, key.defaultValue) ?: key.defaultValue

    private companion object {
        const val PREFERENCES_NAME = "yuno_preferences"
    }
}
