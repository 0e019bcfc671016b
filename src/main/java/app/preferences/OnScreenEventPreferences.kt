package app.preferences

import android.content.Context
import android.content.SharedPreferences

/** The answers the user gave on interactive layers, by layer id: a poll's Boolean, a quiz's index. */
internal class OnScreenEventPreferences(context: Context, name: String) {
    val preferences: SharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE)

    fun get(id: String): Any? = preferences.all[id]
}
