package cover

import androidx.media3.exoplayer.ExoPlayer

/** A cover video's player, released when the cover stops playing it. */
internal class StoryPlayerMarker(val player: ExoPlayer) {
    fun release() = player.release()
}
