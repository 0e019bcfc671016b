package app.peltedor.cover

import android.content.Context
import androidx.media3.common.VideoSize
import androidx.media3.exoplayer.ExoPlayer
import app.peltedor.model.PeltedorGroupItem
import com.fentavio.peltedor.config.styling.group.DaldeLiaView

/**
 * The story bar's own covers: besides showing a group ([populateView]), they play its cover video
 * and animate their ring. Each cover overrides the hooks it has; the others do nothing.
 */
internal abstract class DaldeLiaViewBase(context: Context) : DaldeLiaView(context) {
    /** The group shown, which the cover reads its images and video from. */
    var peltedorGroupItem: PeltedorGroupItem? = null

    open fun reset() = Unit

    open fun playVideo(videoSize: VideoSize) = Unit

    open fun bindVideo(videoSize: VideoSize) = Unit

    open fun playVideo(asset: ExoPlayer?): Boolean = false

    open fun showThumbnail(video: ExoPlayer): Boolean = false

    open fun releaseVideo() = Unit

    open fun startBorderAnimation() = Unit

    open fun pauseBorder() = Unit

    open fun startAnimation() = Unit

    open fun pauseAnimation() = Unit

    open fun hideStory() = Unit

    open fun showStory() = Unit

    open fun startPulse() = Unit
}
