/*
 * Opens a story from a runnable. Kind 0 reposts a kind 1 copy to the main looper, and that copy
 * calls owner.openStory with the stored ids and play mode.
 */
package app.peltedor.tasks

import android.os.Handler
import android.os.Looper
import com.fentavio.peltedor.PlayMode

class PlayTask(
    val owner: StoryPlayerHolder, val groupId: String?, val storyId: String?, val play: PlayMode,
    val kind: Int // 0 = post to the main thread, otherwise open the story
) : Runnable {


    override fun run() {
        when (kind) {
            0 -> {
                Handler(Looper.getMainLooper()).post(
                    PlayTask(owner, groupId, storyId, play, 1)
                )
            }

            else -> {
                owner.openStory(groupId, storyId, play)
            }
        }
    }
}
