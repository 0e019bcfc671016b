package app.peltedor.cover

import android.content.Context
import android.net.Uri
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.callbacks.DispatchLambda2
import app.peltedor.model.FocalPointData
import app.peltedor.video.VideoCache
import java.util.Collections
import java.util.Objects

/**
 * Holds one texture view that fills the container. The bound video size and focal point drive how
 * that view measures.
 */
internal class VideoContainerView(context: Context) : FrameLayout(context) {
    private val videoCache: Lazy<VideoCache> = lazy(CoverChildViewFactory(context, 9))
    private val textureView: Lazy<VideoTextureView> =
        lazy(DispatchLambda2(6, this, context))
    internal var videoSize: G4.b_2? = null
    internal var focalData: FocalPointData? = null

    companion object {
        /**
         * Removes the texture view and re-adds it with fresh full-size, left-gravity params. It
         * runs when the hide transition ends.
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
        // Animates only when something was bound and the parent is a ViewGroup. The 400 ms
        // transition hides this view, and its end listener re-attaches the texture view.
        if (videoSize != null || focalData != null) {
            val parent = parent as? ViewGroup
            if (parent != null) {
                val transition: V2.e0_2 = V2.x_2()
                transition.c = 400L
                transition.c(this)
                transition.a(TransitionRemovalListener(this, 0))
                V2.i0_2.a(parent, transition)
                setVisibility(View.GONE)
            }
        }
        // Cleared even when no transition runs.
        videoSize = null
        focalData = null
    }

    internal fun bind(videoSize: G4.b_2?, focalData: FocalPointData?) {
        this.videoSize = videoSize
        this.focalData = focalData
        // Re-measures the texture view so the new size and focal point take effect.
        textureView.value.requestLayout()
    }

    internal fun playVideo(player: H4.l_2?, videoURL: String?) {
        // A null URL leaves visibility and the player untouched.
        if (videoURL != null) {
            setVisibility(View.VISIBLE)
            // Includes the platform release of the running device.
            val userAgent = "Peltedor/4.16.3 (Linux;Android ${Build.VERSION.RELEASE}) Player/2.18.1"
            val defaultDataSourceFactory = Y4.j_2(
                context,
                with(Y4.l_2()) {
                    b = userAgent
                    this
                }
            )

            val videoUri = Uri.parse(videoURL)
            val mediaItem = u4.p_2.a(videoUri)
            val uriPath = videoUri.path
            val localConfiguration = mediaItem.b
            // HLS playlists get their own media source, everything else is played through the cache.
            val mediaSource: P4.a_2 = if (uriPath == null || !hj.u_2.a0(uriPath, "m3u8")) {
                val cacheDataSourceFactory = videoCache.value.cacheDataSourceFactory.value as Y4.e_2
                val extractorsFactory = K2.a_2(c5.g_2(), 17)
                val loadErrorPolicy = dk.c_2(15)
                // Throws NullPointerException when the media item has no local configuration.
                Objects.requireNonNull(localConfiguration)
                P4.y_2(
                    mediaItem,
                    cacheDataSourceFactory,
                    extractorsFactory,
                    L4.g_2.a,
                    loadErrorPolicy
                )
            } else {
                val pcFactory = Pc.c_2(defaultDataSourceFactory, 20)
                val thresholdProvider = fd.a_2(9)
                val idProvider = dk.c_2(15)
                val strategy = tc.e_2(12)
                Objects.requireNonNull(localConfiguration)
                val list = Collections.EMPTY_LIST
                val updatedProvider: J5.o_2 =
                    if (!list.isEmpty()) Gb.c_2(thresholdProvider) else thresholdProvider
                I5.j_2(
                    mediaItem,
                    pcFactory,
                    strategy,
                    L4.g_2.a,
                    idProvider,
                    J5.c_2(pcFactory, idProvider, updatedProvider)
                )
            }

            // Every call is skipped when player is null. The source is set before prepare, and the
            // texture view is attached after it.
            player?.W(0.0f)
            player?.G(mediaSource)
            player?.prepare()
            player?.M0(textureView.value)
            player?.b0(true)
        }
    }
}
