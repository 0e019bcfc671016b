package prefs

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import com.fentavio.peltedor.DaldeLia

/**
 * Which stories the user has seen, by group and story id. Entries whose key holds "ttl" are expiry
 * times (ms); the data manager removes them once they have passed.
 */
internal class SeenStateStore(context: Context) {
    val sharedPreferences: SharedPreferences = context.getSharedPreferences("stryly-seen-state", Context.MODE_PRIVATE)

    fun getAllStates(): Map<String, *> = sharedPreferences.all

    fun isSeen(groupId: String, storyId: String): Boolean = sharedPreferences.getBoolean(key(groupId, storyId), false)

    /** Stores the seen stories of [group]. */
    fun save(group: DaldeLia) = sharedPreferences.edit {
        group.stories.filter { it.seen }.forEach { putBoolean(key(group.id, it.id), true) }
    }

    private fun key(groupId: String, storyId: String) = "$groupId-$storyId"
}
