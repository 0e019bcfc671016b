package app.peltedor.daldelia

import android.content.Context
import android.net.Uri
import android.view.View
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import androidx.recyclerview.widget.RecyclerView
import app.peltedor.model.PeltedorGroupItem
import app.zentabex.ZentaBexRecyclerView

/** Once the bar stops scrolling, it tracks what it shows and moves the cover video to the first visible video cover. */
internal class DaldeLiaScrollListener(private val bar: ZentaBexRecyclerView) : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (newState != RecyclerView.SCROLL_STATE_IDLE) return
        bar.trackVisibleImpressions()
        bar.videoPlayer.updateFocus(bar.getFirstFocusableGroupItem(), bar.visibleItems)
    }
}

/** A cover leaving the bar may take the playing video with it: the focus is worked out again. */
internal class DaldeLiaLayoutListener(private val bar: ZentaBexRecyclerView) : RecyclerView.OnChildAttachStateChangeListener {
    override fun onChildViewAttachedToWindow(view: View) = Unit

    override fun onChildViewDetachedFromWindow(view: View) {
        bar.videoPlayer.updateFocus(bar.getFirstFocusableGroupItem(), bar.visibleItems)
    }
}

/**
 * Plays the muted cover video of one group of the bar (the focused one) into its card; the player
 * is made when a focused group first has a video.
 */
internal class DaldeLiaVideoPlayer(private val context: Context, private val bar: ZentaBexRecyclerView) {
    var focusedItem: PeltedorGroupItem? = null
        private set
    private var player: ExoPlayer? = null

    fun updateFocus(item: PeltedorGroupItem?, visibleItems: List<PeltedorGroupItem>) {
        val next = item?.takeIf { it in visibleItems && it.iconVideoUrl != null }
        if (next?.groupId == focusedItem?.groupId) return
        bar.findGroupView(focusedItem)?.release()
        focusedItem = next
        val url = next?.iconVideoUrl ?: return player?.stop() ?: Unit
        val card = bar.findGroupView(next) ?: return
        val exoPlayer = player ?: ExoPlayer.Builder(context).build().also { player = it }
        exoPlayer.volume = 0f
        exoPlayer.setVideoTextureView(card.videoView)
        exoPlayer.setMediaItem(MediaItem.fromUri(Uri.parse(url)))
        exoPlayer.prepare()
        exoPlayer.playWhenReady = true
        card.videoView.visibility = View.VISIBLE
    }

    fun play() {
        player?.play()
    }

    fun pause() {
        player?.pause()
    }

    fun release() {
        player?.release()
        player = null
        focusedItem = null
    }
}
