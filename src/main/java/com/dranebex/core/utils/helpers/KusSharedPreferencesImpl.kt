/*
 * Stores the tracking token, its verified flag and two device tokens in one private
 * SharedPreferences file, using fixed keys. The file is opened lazily on first use. Every read and
 * write goes through nullable calls, so a missing preferences object gives null reads and writes
 * that silently do nothing. Writes use apply, so they are queued and not committed before the call
 * returns.
 */
package com.dranebex.core.utils.helpers

import android.content.Context
import android.content.SharedPreferences

class KusSharedPreferencesImpl(context: Context) : KusSharedPreferences {

    private val sharedPref: SharedPreferences? by lazy {
        context.getSharedPreferences(
            "Dranebex_dranebex_app_preferences",
            Context.MODE_PRIVATE
        )
    }

    private fun getBoolean(key: String): Boolean? {
        // A key that is absent reads as false, not null. Here null only means there is no
        // preferences object.
        return sharedPref?.getBoolean(key, false)
    }

    private fun getString(key: String): String? {
        return sharedPref?.getString(key, null)
    }

    private fun saveBoolean(key: String, check: Boolean) {
        val editor: SharedPreferences.Editor = sharedPref?.edit() ?: return
        editor.putBoolean(key, check) // value to store
        editor.apply()
    }

    private fun saveString(key: String, value: String) {
        val editor: SharedPreferences.Editor = sharedPref?.edit() ?: return
        editor.putString(key, value)
        editor.apply()
    }


    override fun getCurrentDeviceToken(): String? {
        return getString("dranebex_current_device_token")
    }

    override fun getNewDeviceToken(): String? {
        return getString("dranebex_new_device_token")
    }

    override fun getTokenVerified(): Boolean? {
        return getBoolean("tracking_token_verified")
    }

    override fun getTrackingToken(): String? {
        return getString("tracking_token_pref")
    }

    /**
     * All four keys are removed through one editor, so they are cleared together in a single
     * apply.
     */
    override fun reset() {
        sharedPref?.edit()
            ?.remove("tracking_token_pref")
            ?.remove("tracking_token_verified")
            ?.remove("dranebex_current_device_token")
            ?.remove("dranebex_new_device_token")
            ?.apply()
    }

    /**
     * A null value is ignored and leaves the stored token as it was. Only reset removes a value.
     */
    override fun setCurrentDeviceToken(value: String?) {
        value?.let { saveString("dranebex_current_device_token", it) }
    }

    override fun setNewDeviceToken(value: String?) {
        value?.let { saveString("dranebex_new_device_token", it) }
    }

    override fun setTokenVerified(value: Boolean?) {
        value?.let { saveBoolean("tracking_token_verified", it) }
    }

    override fun setTrackingToken(value: String?) {
        value?.let { saveString("tracking_token_pref", it) }
    }
}
