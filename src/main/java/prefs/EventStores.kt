package prefs

import android.content.Context
import androidx.core.content.edit
import app.cache.FetchType

/** When the on-screen event was sent for a token; it is sent once per token. */
internal class OnScreenEventStore(context: Context) {
    private val preferences = context.getSharedPreferences("stryly-on-screen-event", Context.MODE_PRIVATE)

    fun hasTracked(peltedorId: String): Boolean = preferences.contains(peltedorId)

    fun saveTrackTime(time: Long, peltedorId: String) = preferences.edit { putLong(peltedorId, time) }
}

/** When the load-completed event was sent for a token and fetch; it is sent once per pair. */
internal class LoadCompletedEventStore(context: Context) {
    private val preferences = context.getSharedPreferences("stryly-load-completed-event", Context.MODE_PRIVATE)

    fun hasTrackedLoad(type: FetchType, peltedorId: String): Boolean = preferences.contains(key(type, peltedorId))

    fun saveLoadTrackTime(time: Long, type: FetchType, peltedorId: String) = preferences.edit { putLong(key(type, peltedorId), time) }

    private fun key(type: FetchType, peltedorId: String) = "${type.name}-$peltedorId"
}

/** Whether the feed's tutorial was shown. */
internal class TutorialEventStore(context: Context) {
    private val preferences = context.getSharedPreferences("stryly-tutorial-event", Context.MODE_PRIVATE)

    fun read(key: String): Any? = preferences.all[key]

    fun write(value: Boolean, key: String) = preferences.edit { putBoolean(key, value) }
}
