/*
 * Hosts a muted video cover that fills this FrameLayout through a single VideoTextureView. bind
 * stores the video size and focal point, which the texture view reads while measuring. playVideo
 * builds a media source for a URL and starts an ExoPlayer on that view. reset fades the container
 * out and clears the stored data, and when the fade ends TransitionRemovalListener calls
 * reattachTextureView.
 */
package app.peltedor.cover

import android.content.Context
import android.net.Uri
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.peltedor.model.FocalPointData
import androidx.media3.common.MediaItem
import androidx.media3.common.VideoSize
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.hls.DefaultHlsDataSourceFactory
import androidx.media3.exoplayer.hls.DefaultHlsExtractorFactory
import androidx.media3.exoplayer.hls.HlsMediaSource
import androidx.media3.exoplayer.hls.playlist.DefaultHlsPlaylistParserFactory
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import androidx.media3.exoplayer.upstream.DefaultLoadErrorHandlingPolicy
import androidx.media3.extractor.DefaultExtractorsFactory
import androidx.transition.Fade
import androidx.transition.TransitionManager
import app.peltedor.video.VideoCache
import java.util.Objects

internal class VideoContainerView(context: Context) : FrameLayout(context) {
    /**
     * Created only on first use, which happens only for non-HLS playback.
     */
    private val videoCache: Lazy<VideoCache> = lazy { CoverChildViewFactory(context, 9).invoke() as VideoCache }
    /**
     * Forced in init, so the texture view exists for the container's whole life and every .value
     * returns the same instance.
     */
    private val textureView: Lazy<VideoTextureView> = lazy { VideoTextureView(this, context) }
    internal var videoSize: VideoSize? = null
    internal var focalData: FocalPointData? = null

    companion object {
        /**
         * Removes the same texture view instance and adds it back with fresh full-size,
         * left-gravity params that match those set in init.
         */
        internal fun reattachTextureView(container: VideoContainerView) {
            container.removeView(container.textureView.value)
            val videoTextureView = container.textureView.value
            val layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
            layoutParams.gravity = Gravity.LEFT
            container.addView(videoTextureView, layoutParams)
        }
    }

    init {
        val videoTextureView = textureView.value
        val layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        layoutParams.gravity = Gravity.LEFT
        addView(videoTextureView, layoutParams)
    }

    internal fun reset() {
        // The fade runs only if something was bound and the view sits in a ViewGroup. Otherwise
        // visibility is left unchanged, though both fields are still cleared.
        if (videoSize != null || focalData != null) {
            val parent = parent as? ViewGroup
            if (parent != null) {
                val transition = Fade()
                transition.duration = 400L
                transition.addTarget(this)
                // Kind 0 makes the listener reattach the texture view once the fade ends.
                transition.addListener(TransitionRemovalListener(this, 0))
                TransitionManager.beginDelayedTransition(parent, transition)
                // Changed after beginDelayedTransition so that this visibility change is what the
                // fade animates.
                setVisibility(View.GONE)
            }
        }
        videoSize = null
        focalData = null
    }

    internal fun bind(videoSize: VideoSize?, focalData: FocalPointData?) {
        this.videoSize = videoSize
        this.focalData = focalData
        // Requests layout so VideoTextureView.onMeasure runs again with the new size and focal
        // point.
        textureView.value.requestLayout()
    }

    internal fun playVideo(player: ExoPlayer?, videoURL: String?) {
        // A null URL does nothing at all. A null player still makes the view visible but plays
        // nothing.
        if (videoURL != null) {
            setVisibility(View.VISIBLE)
            val userAgent = "Peltedor/4.16.3 (Linux;Android ${Build.VERSION.RELEASE}) Player/2.18.1"
            val defaultDataSourceFactory = DefaultDataSource.Factory(
                context,
                DefaultHttpDataSource.Factory().setUserAgent(userAgent)
            )

            val videoUri = Uri.parse(videoURL)
            val mediaItem = MediaItem.fromUri(videoUri)
            val uriPath = videoUri.path
            val localConfiguration = mediaItem.localConfiguration
            // HLS playlists get their own media source, everything else is played through the cache.
            val mediaSource: MediaSource = if (uriPath == null || !uriPath.endsWith("m3u8")) {
                val cacheDataSourceFactory = videoCache.value.cacheDataSourceFactory.value
                // Throws NullPointerException if the MediaItem carries no local configuration.
                Objects.requireNonNull(localConfiguration)
                ProgressiveMediaSource.Factory(cacheDataSourceFactory, DefaultExtractorsFactory())
                    .setLoadErrorHandlingPolicy(DefaultLoadErrorHandlingPolicy())
                    .createMediaSource(mediaItem)
            } else {
                Objects.requireNonNull(localConfiguration)
                // HLS loads through the default data source with the custom user agent and never
                // touches videoCache.
                HlsMediaSource.Factory(DefaultHlsDataSourceFactory(defaultDataSourceFactory))
                    .setExtractorFactory(DefaultHlsExtractorFactory())
                    .setPlaylistParserFactory(DefaultHlsPlaylistParserFactory())
                    .setLoadErrorHandlingPolicy(DefaultLoadErrorHandlingPolicy())
                    .createMediaSource(mediaItem)
            }

            // Playback is muted, and the source is set before prepare so prepare has media to
            // load.
            player?.volume = 0.0f
            player?.setMediaSource(mediaSource)
            player?.prepare()
            player?.setVideoTextureView(textureView.value)
            player?.playWhenReady = true
        }
    }
}
